/*
 * Keeps the apply date passed in, stored as given and not copied.
 */
package oracle.opatch;

import java.util.Date;

public class OneOffEntry
{
  private final Date appliedDate;

  public OneOffEntry(Date appliedDate) {
    this.appliedDate = appliedDate;
  }

  public Date getAppliedDate() {
    return appliedDate;
  }
}
