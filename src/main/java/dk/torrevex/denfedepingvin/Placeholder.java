/*
 * Empty public final class with no members or behavior.
 */
package dk.torrevex.denfedepingvin;

public final class Placeholder {

}
