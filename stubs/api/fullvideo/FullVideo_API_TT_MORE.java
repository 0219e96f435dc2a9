// Stand-in for the maker's full-screen video ad API: its listener interface.
package api.fullvideo;

public class FullVideo_API_TT_MORE {

    public interface TTFullVideoListener {
        void onVideoBarClick();

        void onClose();

        void onShow();

        void onSkippedVideo();

        void onVideoComplete();

        void onError(int code, String message);
    }
}
