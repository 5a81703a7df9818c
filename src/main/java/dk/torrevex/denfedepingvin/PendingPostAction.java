/*
 * Names which post is waiting, a photo or a status update, or none.
 */
package dk.torrevex.denfedepingvin;

enum PendingPostAction
{
    NONE,
    POST_PHOTO,
    POST_STATUS_UPDATE
}
