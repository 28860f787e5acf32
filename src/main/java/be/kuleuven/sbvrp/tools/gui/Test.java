/*
 * Loads a benchmark instance directory and its Solution.csv through paths relative to the working
 * directory, then prints the resulting solution.
 */
package be.kuleuven.sbvrp.tools.gui;

import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.io.ProblemReader;
import be.kuleuven.sbvrp.tools.io.SolutionReader;
import be.kuleuven.sbvrp.tools.output.SolutionOutput;

public class Test {
    public static void main(String[] args) {
        ProblemInput p = ProblemReader.readProblem("benchmark/sbvrp_2016_VSC_format/sbvrp-n101-s100/");
        SolutionOutput s = SolutionReader.read(p, "benchmark/sbvrp_2016_VSC_format/sbvrp-n101-s100/Solution.csv");
        System.out.println(s);
    }
}
