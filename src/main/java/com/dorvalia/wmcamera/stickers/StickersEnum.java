package com.dorvalia.wmcamera.stickers;

import com.dorvalia.wmcamera.widget.stickers.mood.MoodStickerNew0;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodStickerNew1;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodSticker0;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodSticker1;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodSticker2;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodSticker3;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker0;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker1;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker2;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker3;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker8;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherStickerNew0;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherStickerNew1;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker0;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker1;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker5;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker6;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker7;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker2;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker0;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker1;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker2;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker3;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker4;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker5;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker6;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker7;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker8;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker9;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker10;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectStickerDK1;
import com.dorvalia.wmcamera.widget.stickers.altitude.AltitudeSticker1;
import com.dorvalia.wmcamera.widget.stickers.altitude.AltitudeSticker0;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker0;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker1;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker2;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker3;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker4;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker5;
import com.dorvalia.wmcamera.widget.stickers.StickerView;

/**
 * 全部水印模版；顺序即模版列表与相机页的页序，保持不变
 */
public enum StickersEnum {
    MOOD_NEW_0(MoodStickerNew0.class, MoodStickerNew0.TMB, StickerCategory.MOOD),
    MOOD_NEW_1(MoodStickerNew1.class, MoodStickerNew1.TMB, StickerCategory.MOOD),
    MOOD_0(MoodSticker0.class, MoodSticker0.TMB, StickerCategory.MOOD),
    MOOD_1(MoodSticker1.class, MoodSticker1.TMB, StickerCategory.MOOD),
    MOOD_2(MoodSticker2.class, MoodSticker2.TMB, StickerCategory.MOOD),
    MOOD_3(MoodSticker3.class, MoodSticker3.TMB, StickerCategory.MOOD),
    BABY_0(BabySticker0.class, BabySticker0.TMB, StickerCategory.BABY),
    BABY_1(BabySticker1.class, BabySticker1.TMB, StickerCategory.BABY),
    BABY_2(BabySticker2.class, BabySticker2.TMB, StickerCategory.BABY),
    BABY_3(BabySticker3.class, BabySticker3.TMB, StickerCategory.BABY),
    WEATHER_8(WeatherSticker8.class, WeatherSticker8.TMB, StickerCategory.WEATHER),
    WEATHER_NEW_0(WeatherStickerNew0.class, WeatherStickerNew0.TMB, StickerCategory.WEATHER),
    WEATHER_NEW_1(WeatherStickerNew1.class, WeatherStickerNew1.TMB, StickerCategory.WEATHER),
    WEATHER_0(WeatherSticker0.class, WeatherSticker0.TMB, StickerCategory.WEATHER),
    WEATHER_1(WeatherSticker1.class, WeatherSticker1.TMB, StickerCategory.WEATHER),
    WEATHER_5(WeatherSticker5.class, WeatherSticker5.TMB, StickerCategory.WEATHER),
    WEATHER_6(WeatherSticker6.class, WeatherSticker6.TMB, StickerCategory.WEATHER),
    WEATHER_7(WeatherSticker7.class, WeatherSticker7.TMB, StickerCategory.WEATHER),
    WEATHER_2(WeatherSticker2.class, WeatherSticker2.TMB, StickerCategory.WEATHER),
    PROJECT_0(ProjectSticker0.class, ProjectSticker0.TMB, StickerCategory.PROJECT),
    PROJECT_1(ProjectSticker1.class, ProjectSticker1.TMB, StickerCategory.PROJECT),
    PROJECT_2(ProjectSticker2.class, ProjectSticker2.TMB, StickerCategory.PROJECT),
    PROJECT_3(ProjectSticker3.class, ProjectSticker3.TMB, StickerCategory.PROJECT),
    PROJECT_4(ProjectSticker4.class, ProjectSticker4.TMB, StickerCategory.PROJECT),
    PROJECT_5(ProjectSticker5.class, ProjectSticker5.TMB, StickerCategory.PROJECT),
    PROJECT_6(ProjectSticker6.class, ProjectSticker6.TMB, StickerCategory.PROJECT),
    PROJECT_7(ProjectSticker7.class, ProjectSticker7.TMB, StickerCategory.PROJECT),
    PROJECT_8(ProjectSticker8.class, ProjectSticker8.TMB, StickerCategory.PROJECT),
    PROJECT_9(ProjectSticker9.class, ProjectSticker9.TMB, StickerCategory.PROJECT),
    PROJECT_10(ProjectSticker10.class, ProjectSticker10.TMB, StickerCategory.PROJECT),
    PROJECT_DK1(ProjectStickerDK1.class, ProjectStickerDK1.TMB, StickerCategory.PROJECT),
    ALTITUDE_1(AltitudeSticker1.class, AltitudeSticker1.TMB, StickerCategory.ALTITUDE),
    ALTITUDE_0(AltitudeSticker0.class, AltitudeSticker0.TMB, StickerCategory.ALTITUDE),
    SPORT_0(SportSticker0.class, SportSticker0.TMB, StickerCategory.SPORTS),
    SPORT_1(SportSticker1.class, SportSticker1.TMB, StickerCategory.SPORTS),
    SPORT_2(SportSticker2.class, SportSticker2.TMB, StickerCategory.SPORTS),
    SPORT_3(SportSticker3.class, SportSticker3.TMB, StickerCategory.SPORTS),
    SPORT_4(SportSticker4.class, SportSticker4.TMB, StickerCategory.SPORTS),
    SPORT_5(SportSticker5.class, SportSticker5.TMB, StickerCategory.SPORTS);

    private final Class<? extends StickerView> clazz;
    private final int thumb;
    private final StickerCategory category;
    private final StickerPosition position;

    StickersEnum(Class<? extends StickerView> clazz, int thumb, StickerCategory category) {
        this.clazz = clazz;
        this.thumb = thumb;
        this.category = category;
        this.position = StickerPosition.LEFT_BOTTOM;
    }

    public Class<? extends StickerView> getClazz() {
        return clazz;
    }

    public int getThumb() {
        return thumb;
    }

    public StickerCategory getCategory() {
        return category;
    }

    public StickerPosition getPosition() {
        return position;
    }

    public enum StickerCategory {
        MOOD, BABY, WEATHER, PROJECT, ALTITUDE, SPORTS
    }

    public enum StickerPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, BOTTOM_HORIZONTAL, TOP_HORIZONTAL
    }
}
