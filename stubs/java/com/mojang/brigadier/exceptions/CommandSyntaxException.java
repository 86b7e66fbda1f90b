// Stand-in for Brigadier's CommandSyntaxException: a command line that can't be run, with the reason.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        // getMessage is the reason alone; Brigadier's also appends the input position when it
        // knows it.
        super(message);
    }
}
