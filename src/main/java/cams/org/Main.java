/*
 * Provides a program entry point whose main method runs no statements.
 */
package cams.org;

public class Main {

    /**
     * Command-line arguments are ignored, and the program ends on return.
     */
    public static void main(String[] args) {
    }
    
}
