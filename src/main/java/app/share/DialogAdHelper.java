/*
 * Inherits NativeAdHelper's static ad helpers unchanged, adding no members.
 */
package app.share;

public class DialogAdHelper extends NativeAdHelper{

}
