package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cc.ralnovik.component.BaseComponentAdapter;
import cc.ralnovik.component.ImageVideoItem;
import cc.ralnovik.component.ImageVideoPlayComponent;
import cc.ralnovik.component.RalnovikViewPager;
import cc.ralnovik.component.VCLImageVideoItem;
import cc.ralnovik.data.ResourceData;

public class PlayerRulesTest extends AppTestBase {

    @Test
    public void leavingThePlayerCancelsAndDropsEveryDownloadTask() {
        OnlineModeActivity player = playing();
        List<AsyncTask<Void, Void, Void>> tasks = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            };
            tasks.add(task);
            // Three tasks go into the shared download map under ids 1 to 3. Leaving the player
            // must cancel each one and empty the map.
            RalnovikUtils.sDownloadResAsyncTaskList.put(id, task);
        }
        mHost.back();
        mHost.pumpUntil("the player closed", 10000, () -> !mHost.activities().contains(player));
        assertEquals(0, RalnovikUtils.sDownloadResAsyncTaskList.size());
        for (AsyncTask<Void, Void, Void> task : tasks) {
            assertTrue(task.isCancelled());
        }
    }

    @Test
    public void aPausedVideoGoesOnAtResumeAndAnEndedOrFailedVideoEndsItsTurn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageVideoItem item = new ImageVideoItem(activity);
        // A one-element array lets the lambda count calls to the end-of-turn callback.
        int[] ends = new int[1];
        item.setVideoPlayCallback(() -> ends[0]++);
        item.setVideo("clip.mp4");
        item.playVideo(activity);
        // There is no real file, so prepared() hands the view a player that the shadow treats as
        // prepared.
        MediaPlayer player = prepared(find(item, VideoView.class));
        item.pause();
        assertTrue(item.isPaused());
        // Resume must restart the same player, with no new prepare.
        item.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertFalse(item.isPaused());
        shadowOf(find(item, VideoView.class)).getOnCompletionListener().onCompletion(player);
        player.release(); // as the removed view does with its player
        // Pausing after completion and release, then playing again, must not add an end of its
        // own.
        item.pause();
        item.playVideo(activity);
        shadowOf(find(item, VideoView.class)).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // One end from the completion and one from the error give 2.
        assertEquals(2, ends[0]);
    }

    @Test
    public void theOtherVideoItemAlsoGoesOnAtResumeAndEndsItsTurn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCLImageVideoItem item = new VCLImageVideoItem(activity);
        int[] ends = new int[1];
        item.setVideoPlayCallback(() -> ends[0]++);
        item.setVideo("clip.mp4");
        item.playVideo(activity);
        MediaPlayer player = prepared(find(item, VideoView.class));
        item.pause();
        assertTrue(item.isPaused());
        item.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        shadowOf(find(item, VideoView.class)).getOnCompletionListener().onCompletion(player);
        player.release();
        item.pause();
        item.playVideo(activity);
        shadowOf(find(item, VideoView.class)).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(2, ends[0]);
    }

    /** The player a video view hands over once the file is prepared, started as the view starts it; misused, it fails as a device's does. */
    private static MediaPlayer prepared(VideoView view) throws IOException {
        // The shadow needs media info for this source before prepare() succeeds: 60000 ms long,
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.setDataSource("clip.mp4");
        player.prepare();
        // Calling the view's prepared listener by hand gives the item the player, as the view
        // would once preparation ends.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        player.start();
        return player;
    }

    @Test
    public void aStoppedSlideshowStaysOnItsPictureAfterPlayingTwice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // cleanResources runs on a throwaway component, so the tested one is built after that
        // clean-up.
        new ImageVideoPlayComponent(activity).cleanResources();
        ImageVideoPlayComponent component = new ImageVideoPlayComponent(activity);
        // A one-second interval with no transition makes a flip visible within the 5-second wait.
        component.setInterval(1);
        component.setTransition("none");
        component.setResourceID(new int[] { 1, 2, 3 }, new int[0]);
        ViewFlipper flipper = find(component, ViewFlipper.class);
        component.play(activity);
        // Play is called twice on purpose. If a second timer outlived stop, the picture would
        // change during the 2.5-second wait.
        component.play(activity);
        mHost.pumpUntil("the next picture", 5000, () -> flipper.getDisplayedChild() != 0);
        component.stop(activity);
        int shown = flipper.getDisplayedChild();
        mHost.pump(2500);
        assertEquals(shown, flipper.getDisplayedChild());
    }

    @Test
    public void theSwipePagerTurnsEveryGivenSecondsAndTurnsMirroredPagesLikeTheirPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two pictures with degrees 90 and 180, at a size of 320 by 180.
        BaseComponentAdapter adapter = new BaseComponentAdapter(new ArrayList<>(Arrays.asList(
                new ResourceData(1, "", "", "", "image/png", 0), new ResourceData(2, "", "", "", "image/png", 0))),
                new int[] { 90, 180 }, 320, 180);
        RalnovikViewPager pager = new RalnovikViewPager(activity);
        // With two pictures, page 0 mirrors picture 2 (180) and page 3 mirrors picture 1 (90).
        // Pages 1 and 2 are the pictures themselves.
        assertEquals(180, ((ImageVideoItem) adapter.instantiateItem(pager, 0)).getDegree());
        assertEquals(90, ((ImageVideoItem) adapter.instantiateItem(pager, 3)).getDegree());
        pager.setAdapter(adapter);
        // Starts on page 1, the first real picture, without animation.
        pager.setCurrentItem(1, false);
        pager.pageSwitcher(RalnovikViewPager.VIEWPAGER_SWITCH_PERIOD_SECOND);
        // The pager has not moved after one second, but the next page must come within six.
        mHost.pump(1000);
        assertEquals(1, pager.getCurrentItem());
        mHost.pumpUntil("the next page", 6000, () -> pager.getCurrentItem() == 2);
    }
}
