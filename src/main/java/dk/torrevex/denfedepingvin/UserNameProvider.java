/*
 * Typed view of a graph object that adds a user name getter.
 */
package dk.torrevex.denfedepingvin;

interface UserNameProvider extends com.facebook.model.GraphObject
{
    String getUserName();
}
