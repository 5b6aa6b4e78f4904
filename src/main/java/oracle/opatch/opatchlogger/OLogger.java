/*
 * Writes messages at the given level to a java.util.logging logger named after this class.
 */
package oracle.opatch.opatchlogger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OLogger
{
  public static final Level INFO = Level.INFO;

  private static final Logger LOGGER = Logger.getLogger(OLogger.class.getName());

  public static void justlog(Level level, String message) {
    LOGGER.log(level, message);
  }
}
