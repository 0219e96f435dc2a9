package com.dorvalia.wmcamera.event;

/**
 * Posted when a template is tapped; the camera screen asks for location if it is missing.
 */
public class StickerClickEvent {
}
