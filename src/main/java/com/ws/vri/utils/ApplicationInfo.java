/*
 * Holds app-wide static state that any class can read or assign directly: feed endpoint URLs built
 * from one base address, cached content lists, the items currently selected, a shared MediaPlayer
 * with its flags, and the last visited center's address and coordinates. The lists and selections
 * start null and are filled by other code. clearAllData returns the caches, selections and player
 * to their empty state, then deletes the files in the audio and video temp folders under the app's
 * download directory.
 */
package com.ws.vri.utils;

import android.media.MediaPlayer;

import com.ws.vri.models.AboutUs;
import com.ws.vri.models.Audio;
import com.ws.vri.models.Centers;
import com.ws.vri.models.Image;
import com.ws.vri.models.ImageCategory;
import com.ws.vri.models.News;
import com.ws.vri.models.NewsLetter;
import com.ws.vri.models.RegionCenter;
import com.ws.vri.models.Teacher;
import com.ws.vri.models.VideoCategory;

import java.io.File;
import java.util.ArrayList;

public class ApplicationInfo {
    /**
     * The feed server; the system property vri.base.url points the app at another one.
     */
    public static final String BASE_URL = System.getProperty("vri.base.url",
            "http://www.meditation-portal.example/");
    
    /**
     * Each endpoint is concatenated once when the class loads, so setting vri.base.url after
     * ApplicationInfo is first touched does not change these URLs; the default base ends with a
     * slash, so a replacement must end with one too for the paths to join.
     */
    public static final String URL_NEWS = BASE_URL
            + "MobileAppData/News.ashx";
    public static final String URL_AUDIOS = BASE_URL
            + "MobileAppData/Audios.ashx";
    public static final String URL_VIDEOS = BASE_URL
            + "MobileAppData/Videos.ashx";
    public static final String URL_IMAGES = BASE_URL
            + "MobileAppData/ImageGallery.ashx";
    public static final String URL_CENTER_INDIA = BASE_URL
            + "MobileAppData/CentersofIndia.ashx";
    public static final String URL_ABOUTUS = BASE_URL
            + "MobileAppData/Aboutus.ashx";
    public static final String URL_CENTER_WORLD = BASE_URL
            + "MobileAppData/CentersaroundtheWorld.ashx";
    public static final String URL_CHAIN_TEACHER = BASE_URL
            + "MobileAppData/chainofteachers.ashx";
    public static final String URL_NEWSLETTER = BASE_URL
            + "MobileAppData/NewsLetter.ashx";

    public static final String URL_PUSH_SERVICE = BASE_URL
            + "MobileAppService.ashx";

    /**
     * These start null, and clearAllData sets them back to null, so readers must handle null as
     * well as an empty list.
     */
    public static ArrayList<News> newsList = null;
    public static ArrayList<Audio> audioList = null;
    public static ArrayList<VideoCategory> videoCategoryList = null;
    public static ArrayList<ImageCategory> imageCategoryList = null;
    public static ArrayList<RegionCenter> centerForIndia = null;
    public static ArrayList<RegionCenter> centerForWorld = null;
    public static ArrayList<AboutUs> aboutusList = null;
    public static ArrayList<Teacher> teacherList = null;
    public static NewsLetter newsLetter = null;

    public static Centers selectedCenter = null;
    public static Audio selectedAudio = null;

    public static ArrayList<Image> selectedImageList = null;
    public static String selectedImageListHeader = null;
    /**
     * Defaults to 0 but clearAllData sets it to -1, so after a clear it is not a usable index
     * until it is assigned again.
     */
    public static int selectedImageListIndex;

    // For audio player
    public static Audio audio = null;
    public static boolean playAudio = false;
    public static MediaPlayer player = null;
    public static boolean isPlaying;

    /**
     * clearAllData does not reset these three, so they keep their values across a clear.
     */
    public static String lastVisitedCenterAddress = "";
    public static double lastVisitedCenterLat = 0;
    public static double lastVisitedCenterLong = 0;

    public static void clearAllData() {
        // Each list is emptied before the reference is dropped, so any other code still holding
        // the same list instance also sees it empty.
        if (newsList != null) {
            newsList.clear();
            newsList = null;
        }

        if (audioList != null) {
            audioList.clear();
            audioList = null;

        }

        if (videoCategoryList != null) {
            videoCategoryList.clear();
            videoCategoryList = null;

        }

        if (imageCategoryList != null) {
            imageCategoryList.clear();
            imageCategoryList = null;

        }

        if (centerForIndia != null) {
            centerForIndia.clear();
            centerForIndia = null;
        }

        if (ApplicationInfo.aboutusList != null) {
            ApplicationInfo.aboutusList.clear();
            ApplicationInfo.aboutusList = null;
        }

        if (ApplicationInfo.centerForWorld != null) {
            ApplicationInfo.centerForWorld.clear();
            ApplicationInfo.centerForWorld = null;
        }

        if (ApplicationInfo.teacherList != null) {
            ApplicationInfo.teacherList.clear();
            ApplicationInfo.teacherList = null;
        }

        if (ApplicationInfo.newsLetter != null) {
            ApplicationInfo.newsLetter = null;
        }

        // A released MediaPlayer cannot be used again, so the reference is nulled along with
        // resetting isPlaying.
        if (ApplicationInfo.player != null) {
            ApplicationInfo.player.release();
            ApplicationInfo.isPlaying = false;
            ApplicationInfo.player = null;
        }

        ApplicationInfo.selectedCenter = null;
        ApplicationInfo.selectedAudio = null;
        ApplicationInfo.audio = null;
        ApplicationInfo.selectedImageListIndex = -1;
        ApplicationInfo.selectedImageList = null;
        ApplicationInfo.selectedImageListHeader = null;

        try {
            // The folder path is built by plain concatenation: if the base is D/, the audio folder
            // is D/audio/tmp, so the base must end with a separator.
            String downloadPath = UtilClass.getVRIDirectoryPath();
            File dirTemp;

            String audioDownloadPath = downloadPath.concat("audio").concat("/tmp");
            dirTemp = new File(audioDownloadPath);
            // listFiles returns null when the folder is missing or is not a directory, so the loop
            // is skipped; only entries directly inside are deleted, and delete results are
            // ignored.
            File[] file1 = dirTemp.listFiles();
            if (file1 != null) {
                for (int i = 0; i < file1.length; i++) {
                    file1[i].delete();
                }
            }

            // downloadPath is rebuilt from its original value, not from the audio path, because
            // the audio path went into a separate variable.
            downloadPath = downloadPath.concat("video").concat("/tmp");
            dirTemp = new File(downloadPath);
            File[] file2 = dirTemp.listFiles();
            if (file2 != null) {
                for (int i = 0; i < file2.length; i++) {
                    file2[i].delete();
                }
            }

        } catch (Exception e) {
            // Any failure here is only logged; the in-memory reset above has already run by then.
            e.printStackTrace();
        }

    }
}
