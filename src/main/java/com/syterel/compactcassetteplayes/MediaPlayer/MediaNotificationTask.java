/*
 * Builds the ongoing playback notification off the main thread and posts it as the service's
 * foreground notification. doInBackground turns the text parameters into a String[], and
 * createNotification fills a fresh builder with the title, subtitle, media buttons, artwork and,
 * on Lollipop and later, a MediaStyle tied to one shared MediaSession. Errors are captured in a
 * TaskResult instead of thrown. onPostExecute passes that result to showNotification, which calls
 * startForeground with the built notification only when no error was recorded.
 */
package com.syterel.compactcassetteplayes.MediaPlayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.utils.BitmapLoader;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.playback.TaskResult;

public class MediaNotificationTask extends AsyncTask {
    /**
     * createNotification overwrites this; the builder given to the constructor is kept only when
     * building fails, and then nothing is shown.
     */
    private Notification.Builder builder;
    private Service service;
    /**
     * Id under which startForeground posts the notification.
     */
    private int notificationId;
    /**
     * Supplies the album name for the artwork query and the artist for the sub text.
     */
    private SongInfo song;
    /** One session serves every notification; MediaPlayerService.onDestroy releases it. */
    private static MediaSession mediaSession;

    public MediaNotificationTask(Service service, Notification.Builder builder, int id, SongInfo song){
        this.service = service;
        this.builder = builder;
        this.notificationId = id;
        this.song = song;
    }

    /**
     * Carbon and Dark map to the dark colour and every other theme to gunmetal gray. The result is
     * a resource id, not a colour value, so the caller resolves it with getColor.
     */
    private int getThemeColor(){
        switch (AppSettings.getTheme()) {
            case Carbon:
            case Dark:
                 return R.color.dark;
            default:
                 return R.color.gunmetalGray;
        }
    }

    /**
     * Takes the first album row whose name equals the song's album and decodes its artwork path as
     * a desiredSize square. Returns null when album art is off, the query gives no cursor or no
     * rows, or decoding fails.
     */
    private Bitmap loadAlbumArt(int desiredSize) {
        Bitmap artwork = null;
        if (AppSettings.isShowAlbumArt()) {
            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM_ART,
                    MediaStore.Audio.Media.ALBUM};
            String selection = MediaStore.Audio.Albums.ALBUM + "=?";
            String[] selectionArgs = {String.valueOf(song.getAlbum())};
            String sortOrder = MediaStore.Audio.Albums.ALBUM_KEY;
            Cursor cursor = App.getInstance().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    Bitmap source = BitmapLoader.loadScaledBitmap(data, desiredSize, desiredSize);
                    if (source != null) {
                        Bitmap scaled = Bitmap.createScaledBitmap(source, desiredSize, desiredSize, false);
                        // createScaledBitmap returns the source itself when it already has the
                        // target size, so the source is recycled only when a new bitmap was made.
                        if (source != scaled) source.recycle();
                        artwork = scaled;
                    }
                }
                // Closed on both the found and the empty path.
                cursor.close();
            }
        }
        return artwork;
    }

    /**
     * On Jelly Bean and later, with media controls on, adds previous, pause and next in that
     * order, which is the order the compact view indexes. Max priority ranks the notification
     * above lower ones.
     */
    private void addMediaActions(Notification.Builder target){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && AppSettings.isMediaControlsEnabled()) {
            Resources res = App.getInstance().getResources();
            target.addAction(android.R.drawable.ic_media_previous, res.getString(R.string.action_previous), buildActionIntent("com.syterel.compactcassetteplayes.PREV"));
            target.addAction(android.R.drawable.ic_media_pause, res.getString(R.string.action_stop), buildActionIntent("com.syterel.compactcassetteplayes.PAUSE"));
            target.addAction(android.R.drawable.ic_media_next, res.getString(R.string.action_next), buildActionIntent("com.syterel.compactcassetteplayes.NEXT"));
            target.setPriority(Notification.PRIORITY_MAX);
        }
    }

    /**
     * Same theme split as getThemeColor, choosing the cover drawable used when no album art is
     * found.
     */
    private int getThemeCoverResId(){
        switch (AppSettings.getTheme()) {
            case Carbon:
            case Dark:
                return R.drawable.xd_cover_album_large;
            default:
                return R.drawable.xg_cover_album_large;
        }
    }

    private void applyMediaSession(Notification.Builder target){
        // The MediaSession is created for the first notification and given empty metadata; its
        // token only links the MediaStyle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppSettings.isMediaControlsEnabled() && AppSettings.isMediaSessionEnabled() && song != null) {
            Resources res = App.getInstance().getResources();
            // Created lazily with the service as context and kept in a static field, so later
            // notifications reuse it until releaseMediaSession.
            if (mediaSession == null) mediaSession = new MediaSession(service, res.getString(R.string.app_name) + " session");
            MediaMetadata metadata = new MediaMetadata.Builder().build();
            mediaSession.setMetadata(metadata);
            mediaSession.setActive(true);

            // The sub text and accent colour are set only on this path, so they depend on the same
            // session and media-control settings.
            target.setStyle(new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2));
            target.setSubText(song.getArtist());
            target.setColor(App.getInstance().getResources().getColor(getThemeColor()));
        }
    }

    /**
     * Releases the shared session and clears the field so the next notification creates a new one;
     * with no session it does nothing.
     */
    static void releaseMediaSession() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }

    /**
     * On Lollipop and later, art is loaded at 192 px and falls back to the theme's cover drawable.
     * Earlier versions size it to the smaller platform large-icon dimension and leave the icon
     * unset when no art is found.
     */
    private void applyLargeIcon(Notification.Builder target){
        if (AppSettings.isShowAlbumArt()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap artwork = loadAlbumArt(192);
                if (artwork == null) {
                    //Set cover art as large icon
                    BitmapDrawable largeIconDrawable = (BitmapDrawable) App.getInstance().getResources().getDrawable(getThemeCoverResId());
                    if (largeIconDrawable != null) artwork = largeIconDrawable.getBitmap();
                }
                target.setLargeIcon(artwork);
            } else {
                Resources res = App.getInstance().getResources();
                // With a width of 128 and a height of 96, for example, the art is loaded as a 96
                // px square.
                int artworkSize = Math.min(res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                        res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
                Bitmap artwork = loadAlbumArt(artworkSize);
                if (artwork != null)
                    target.setLargeIcon(artwork);
            }
        }
    }
    private Notification buildPlatformNotification(Notification.Builder notificationBuilder) {
        // build() exists only from Jelly Bean on; older versions use getNotification().
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) ? notificationBuilder.getNotification() : notificationBuilder.build();
    }

    /**
     * Wraps a command in a service intent for MediaPlayerService. The buttons all use request code
     * 0 and differ only in action, which is enough to keep their PendingIntents distinct.
     */
    public PendingIntent buildActionIntent(String pendingIntentCommand) {
        Context context = App.getContext();
        Intent playbackAction = new Intent(context, MediaPlayerService.class);
        playbackAction.setAction(pendingIntentCommand);
        return PendingIntent.getService(service, 0, playbackAction, 0);
    }

    /**
     * params[0] is the subtitle; an empty array throws inside the try and becomes an error result
     * instead of a crash.
     */
    protected TaskResult createNotification(String... params){
        String broadcastSubtitle;
        TaskResult result;

        try{
            broadcastSubtitle = params[0];
            Intent notificationIntent = new Intent(service, ShowcaseActivity.class);
            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes its
            // extras.
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new Notification.Builder(App.getContext())
                    .setContentTitle(App.getInstance().getResources().getString(R.string.app_name))
                    .setContentText(broadcastSubtitle)
                    .setTicker(broadcastSubtitle)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true);

            // Actions go in before the media style, whose compact view refers to them by index 0
            // to 2.
            addMediaActions(builder);
            applyLargeIcon(builder);
            applyMediaSession(builder);

            result = new TaskResult(true);
        } catch (Exception ex){
            result = new TaskResult(ex);
        }

        return result;
    }

    /**
     * Runs on the main thread after building. startForeground shows the notification under
     * notificationId and keeps the service in the foreground. Build and post failures are logged,
     * not rethrown.
     */
    protected void showNotification(TaskResult result){
        try {
            if (result.getError() == null) {
                service.startForeground(notificationId, buildPlatformNotification(builder));
            } else
                AppLog.logError(MediaNotificationTask.class.getSimpleName(), result.getError());
        }
        catch (Exception ex){
            AppLog.logError(MediaNotificationTask.class.getSimpleName(), ex);
        }
    }

    /**
     * The raw execute(footerText) hands over an Object[], so the subtitles are copied into a
     * String[] rather than cast.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return createNotification(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doInBackground returns only createNotification's TaskResult.
        showNotification((TaskResult)o);
    }
}
