// Stand-in for ijkplayer's IjkLibLoader (the customised ijkplayer is not served): loads the player's native libraries.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
