/*
 * Declares an empty public class whose only member is a no-argument constructor.
 */
package knx.insidecontrol;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
