// Stand-in for Minecraft's Direction: a block face.
package net.minecraft.core;

public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
