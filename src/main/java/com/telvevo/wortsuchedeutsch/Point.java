/*
 * Mutable integer grid coordinate; both fields start at zero.
 */
package com.telvevo.wortsuchedeutsch;

public class Point{
    public int X, Y;
}
