/*
 * Bundles a generated letter grid with the list of words placed in it.
 */
package com.telvevo.wortsuchedeutsch;

import java.util.ArrayList;

public class WordSearchPuzzle {
    public char[][] Puzzle;
    public ArrayList<String> Words;

    public WordSearchPuzzle(char[][] puzzle, ArrayList<String> words) {
        Puzzle = puzzle;
        Words = words;
    }
}
