package oracle.sysman.emCLI;

import java.io.PrintStream;

/**
 * A command-line verb. Verbs are built with a repository Connection (a constructor taking one);
 * execute returns the code the emcli process exits with.
 */
public interface Verb
{
  int execute(Command cmd, PrintStream out, PrintStream err);
}
