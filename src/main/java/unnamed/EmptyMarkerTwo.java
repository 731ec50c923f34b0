/*
 * Holds only an empty public class declaration without any members.
 */
package unnamed;

public class EmptyMarkerTwo {}
