/*
 * Records where a word lies in the grid: its start and end cells and the direction between them,
 * stored exactly as given.
 */
package com.telvevo.wortsuchedeutsch;

public class WordPlace {
    public Point Start;
    public Point End;

    public WordSearchGenerator.Direction Direction;

    public WordPlace(Point start, Point end, WordSearchGenerator.Direction direction){
        Start = start;
        End = end;
        Direction = direction;
    }

}
