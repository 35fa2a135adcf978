/*
 * Builds a random word-search grid from the words in Dictionary.Words. GeneratePuzzle repeats a
 * fixed sequence: GetWordLength picks a length, SelectWordPlace picks an in-bounds line of cells,
 * GetString reads that line, GetRegex turns it into a pattern, and SetString writes the first
 * fitting unused word back. FillEmptyCells then replaces the leftover markers with random letters.
 * These methods share the puzzle array, which holds EMPTY_CHAR for free cells and is indexed as
 * puzzle[row][column], that is puzzle[Y][X] for a Point.
 */
package com.telvevo.wortsuchedeutsch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class WordSearchGenerator {
    /**
     * Marks a cell no word has claimed yet; GetRegex treats it as a wildcard and FillEmptyCells
     * replaces it at the end.
     */
    private final char EMPTY_CHAR = '*';
    private int numRows, numColumns, minWordLength, maxWordLength, wordCount;
    private Random rnd;
    private char[][] puzzle;

    public WordSearchGenerator(int numRows, int numCols,
                               int minWordLength, int maxWordLength, int wordCount) {
        this.numRows = numRows;
        this.numColumns = numCols;
        this.minWordLength = minWordLength;
        this.maxWordLength = maxWordLength;
        this.wordCount = wordCount;
        // Seeded from the clock, so two generators built in the same millisecond produce the same
        // puzzles.
        rnd = new Random(System.currentTimeMillis());
        puzzle = new char[numRows][numCols];
        ClearPuzzle();
    }

    private void ClearPuzzle() {
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                puzzle[i][j] = EMPTY_CHAR;
            }
        }
    }

    /**
     * Returns a puzzle holding up to wordCount words, stopping early after 5000 placement
     * attempts, so the word list can be shorter than wordCount, even empty. The returned object
     * refers to this generator's own grid array, so a later call clears and rewrites the grid it
     * holds.
     */
    public WordSearchPuzzle GeneratePuzzle() {
        // The previous call left random letters in every cell, so the grid is reset to EMPTY_CHAR
        // before any word is placed.
        ClearPuzzle();
        ArrayList<String> selectedWords = new ArrayList<>();
        int placeAttempts = 0;
        // Shuffles Dictionary.Words in place, so the scan below tries candidates in a new order on
        // each call.
        Collections.shuffle(Dictionary.Words);
        while (selectedWords.size() < wordCount) {
            if (placeAttempts >= 5000)
                break;
            placeAttempts++;
            int wordLength = GetWordLength();
            WordPlace place = SelectWordPlace(wordLength);
            // The cells read are EMPTY_CHAR or letters of words already placed across this line;
            // for example "*a**" yields a regex that accepts only four-letter words with a as the
            // second letter, so a new word may cross an old one only where their letters agree.
            String word = GetString(place);
            String regex = GetRegex(word);
            // give up on this place after 50 unused candidates of the right length that don't fit
            int misses = 0;
            for (String s : Dictionary.Words) {
                // Skipping words already chosen keeps the word list free of duplicates.
                if (s.length() == wordLength && !selectedWords.contains(s)) {
                    if (s.matches(regex)) {
                        SetString(place, s);
                        selectedWords.add(s);
                        break;
                    }
                    misses++;
                }
                if (misses == 50)
                    break;
            }
        }
        // Runs only after the loop, so during placement GetRegex sees EMPTY_CHAR wherever a cell
        // is still free.
        FillEmptyCells();
        return new WordSearchPuzzle(puzzle, selectedWords);
    }

    // picks a length with probability growing with the length itself
    private int GetWordLength() {
        // ranges[k] is the upper bound of the bucket for length minWordLength + k - 1 and is set
        // to k times that length. For example, min 3 and max 5 give {0, 3, 8, 15}, so a draw of
        // 0..2 picks 3, 3..7 picks 4 and 8..14 picks 5, with weights 3, 5 and 7 out of 15.
        int[] ranges = new int[maxWordLength - minWordLength + 2];
        ranges[0] = 0;
        int i = 1;
        for (int n = minWordLength; n <= maxWordLength; n++) {
            ranges[i] = i * n;
            i++;
        }
        // The last entry is the total weight, so value lies in [0, total).
        int value = rnd.nextInt(ranges[ranges.length - 1]);
        for (int j = 1; j < ranges.length; j++) {
            if (value < ranges[j])
                return minWordLength + j - 1;
        }
        // Not reached, because value is always below the last bound and the loop returns there at
        // the latest.
        return maxWordLength;
    }

    /**
     * Gives every still-free cell a letter from a to z, drawn uniformly.
     */
    private void FillEmptyCells() {
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                if (puzzle[i][j] == EMPTY_CHAR) { //assign a random character instead
                    puzzle[i][j] = (char) ('a' + rnd.nextInt(26));
                }
            }
        }
    }

    /**
     * Builds a pattern with one element per character of s. Each EMPTY_CHAR becomes a group
     * matching one lowercase ASCII letter or ü, ö, ä or ß, and every other character is copied
     * literally, so String.matches accepts only words that keep each letter already in place.
     */
    private String GetRegex(String s) {
        String regex = "";
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == EMPTY_CHAR)
                regex += "([a-z]|ü|ö|ä|ß){1}";
            else
                regex += ch;
        }
        return regex;
    }

    /**
     * Picks a random direction, then start and end cells such that all wordLength cells between
     * them lie inside the grid, with X as the column and Y as the row. Along a forward-moving axis
     * the start is in [0, size - wordLength]; along a backward-moving axis it is in [wordLength -
     * 1, size - 1].
     */
    private WordPlace SelectWordPlace(int wordLength) {
        Direction dir = GetRandomDirection();
        Point start = new Point();
        Point end = new Point();
        switch (dir) {
            case LeftToRight: {
                int maxRow = numRows;
                // For example, 10 columns and length 4 give maxColumn 7, so start.X is 0..6 and
                // end.X is at most 9, the last column.
                int maxColumn = numColumns - wordLength + 1;
                start.X = rnd.nextInt(maxColumn);
                start.Y = rnd.nextInt(maxRow);
                end.X = start.X + wordLength - 1;
                end.Y = start.Y;
                break;
            }
            case UpToDown: {
                int maxRow = numRows - wordLength + 1;
                int maxColumn = numColumns;
                start.X = rnd.nextInt(maxColumn);
                start.Y = rnd.nextInt(maxRow);
                end.X = start.X;
                end.Y = start.Y + wordLength - 1;
                break;
            }
            case RightToLeft: {
                int maxRow = numRows;
                // NextInt returns wordLength - 1 up to numColumns - 1, so end.X = start.X -
                // wordLength + 1 is never below 0.
                start.X = NextInt(wordLength - 1, numColumns);
                start.Y = rnd.nextInt(maxRow);
                end.X = start.X - wordLength + 1;
                end.Y = start.Y;
                break;
            }
            case DownToUp: {
                int maxColumn = numColumns;
                start.X = rnd.nextInt(maxColumn);
                start.Y = NextInt(wordLength - 1, numRows);
                end.X = start.X;
                end.Y = start.Y - wordLength + 1;
                break;
            }
            // X1 steps one column right and one row down per letter, so both axes need room for
            // the whole word.
            case X1: {
                int maxRow = numRows - wordLength + 1;
                int maxColumn = numColumns - wordLength + 1;
                start.X = rnd.nextInt(maxColumn);
                start.Y = rnd.nextInt(maxRow);
                end.X = start.X + wordLength - 1;
                end.Y = start.Y + wordLength - 1;
                break;
            }
            // X2 steps left and down, so the column comes from the upper range and the row from
            // the lower.
            case X2: {
                int maxRow = numRows - wordLength + 1;
                start.X = NextInt(wordLength - 1, numColumns);
                start.Y = rnd.nextInt(maxRow);
                end.X = start.X - wordLength + 1;
                end.Y = start.Y + wordLength - 1;
                break;
            }
            // X3 steps left and up, so both start coordinates come from the upper range.
            case X3: {
                start.X = NextInt(wordLength - 1, numColumns);
                start.Y = NextInt(wordLength - 1, numRows);
                end.X = start.X - wordLength + 1;
                end.Y = start.Y - wordLength + 1;
                break;
            }
            // X4 steps right and up.
            case X4: {
                int maxColumn = numColumns - wordLength + 1;
                start.X = rnd.nextInt(maxColumn);
                start.Y = NextInt(wordLength - 1, numRows);
                end.X = start.X + wordLength - 1;
                end.Y = start.Y - wordLength + 1;
                break;
            }
        }
        return new WordPlace(start, end, dir);
    }

    /**
     * Reads the current cells along place, starting at Start and in the order the word will be
     * written, so index k of the result is the cell that SetString fills with word.charAt(k).
     */
    private String GetString(WordPlace place) {
        String word = "";
        Point start = place.Start;
        Point end = place.End;
        int i, j;
        switch (place.Direction) {
            case LeftToRight: {
                for (i = start.X; i <= end.X; i++) {
                    word += puzzle[start.Y][i];
                }
                break;
            }
            case DownToUp: {
                for (j = start.Y; j >= end.Y; j--) {
                    word += puzzle[j][start.X];
                }
                break;
            }
            case RightToLeft: {
                for (i = start.X; i >= end.X; i--) {
                    word += puzzle[start.Y][i];
                }
                break;
            }
            case UpToDown: {
                for (j = start.Y; j <= end.Y; j++) {
                    word += puzzle[j][start.X];
                }
                break;
            }
            // Only x is tested because x and y each move by one per step, so both reach their end
            // together.
            case X1: {
                int x = start.X, y = start.Y;
                while (x <= end.X) {
                    word += puzzle[y][x];
                    x++;
                    y++;
                }
                break;
            }
            case X2: {
                int x = start.X, y = start.Y;
                while (x >= end.X) {
                    word += puzzle[y][x];
                    x--;
                    y++;
                }
                break;
            }
            case X3: {
                int x = start.X, y = start.Y;
                while (x >= end.X) {
                    word += puzzle[y][x];
                    x--;
                    y--;
                }
                break;
            }
            case X4: {
                int x = start.X, y = start.Y;
                while (x <= end.X) {
                    word += puzzle[y][x];
                    x++;
                    y--;
                }
                break;
            }
        }
        return word;
    }

    /**
     * Writes word along place using the same traversal as GetString. The word must have as many
     * letters as the place has cells, which the length filter in GeneratePuzzle ensures; a shorter
     * word makes charAt throw StringIndexOutOfBoundsException.
     */
    private void SetString(WordPlace place, String word) {
        Point start = place.Start;
        Point end = place.End;

        int i, j;
        int k = 0; //index into the word
        switch (place.Direction) {
            case LeftToRight: {
                for (i = start.X; i <= end.X; i++) {
                    puzzle[start.Y][i] = word.charAt(k);
                    k++;
                }
                break;
            }
            case UpToDown: {
                for (j = start.Y; j <= end.Y; j++) {
                    puzzle[j][start.X] = word.charAt(k);
                    k++;
                }
                break;
            }
            case RightToLeft: {
                for (i = start.X; i >= end.X; i--) {
                    puzzle[start.Y][i] = word.charAt(k);
                    k++;
                }
                break;
            }
            case DownToUp: {
                for (j = start.Y; j >= end.Y; j--) {
                    puzzle[j][start.X] = word.charAt(k);
                    k++;
                }
                break;
            }
            case X1: {
                int x = start.X, y = start.Y;
                while (x <= end.X) {
                    puzzle[y][x] = word.charAt(k);
                    k++;
                    x++;
                    y++;
                }
                break;
            }
            case X2: {
                int x = start.X, y = start.Y;
                while (x >= end.X) {
                    puzzle[y][x] = word.charAt(k);
                    k++;
                    x--;
                    y++;
                }
                break;
            }
            case X3: {
                int x = start.X, y = start.Y;
                while (x >= end.X) {
                    puzzle[y][x] = word.charAt(k);
                    k++;
                    x--;
                    y--;
                }
                break;
            }
            case X4: {
                int x = start.X, y = start.Y;
                while (x <= end.X) {
                    puzzle[y][x] = word.charAt(k);
                    k++;
                    x++;
                    y--;
                }
                break;
            }
        }
    }

    /**
     * Returns a value from min up to max - 1; max must exceed min or Random.nextInt throws.
     */
    private int NextInt(int min, int max) {
        return min + rnd.nextInt(max - min);
    }

    /**
     * Each of the eight directions has chance 1/8; the initial value only satisfies definite
     * assignment, since every result of nextInt(8) is handled.
     */
    private Direction GetRandomDirection() {
        Direction direction = Direction.LeftToRight;
        switch (rnd.nextInt(8)) {
            case 0:
                direction = Direction.LeftToRight;
                break;
            case 1:
                direction = Direction.RightToLeft;
                break;
            case 2:
                direction = Direction.UpToDown;
                break;
            case 3:
                direction = Direction.DownToUp;
                break;
            case 4:
                direction = Direction.X1;
                break;
            case 5:
                direction = Direction.X2;
                break;
            case 6:
                direction = Direction.X3;
                break;
            case 7:
                direction = Direction.X4;
                break;
        }
        return direction;
    }

    /**
     * X1 to X4 are the diagonals, stepping (right, down), (left, down), (left, up) and (right, up)
     * as SelectWordPlace and GetString walk them.
     */
    public enum Direction {
        LeftToRight,
        RightToLeft,
        UpToDown,
        DownToUp,
        X1,
        X2,
        X3,
        X4
    }
}
