// Stand-in for ijkplayer-java's tv.danmaku.ijk.media.player.IjkLibLoader: only the type the app
// passes (as null) to IjkMediaPlayer.loadLibrariesOnce.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
