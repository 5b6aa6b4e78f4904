/*
 * A checked exception the CbccResult file lookups may throw.
 */
package oracle.opatch.conflicttextualinterpreter.cbcc;

public class CbccException extends Exception
{
}
