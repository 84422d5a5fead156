/*
 * Defines the video container formats as named constants. Each is a Format whose id doubles as its
 * name and which carries a human-readable description.
 */
package com.teamdev.jxcapture.video;

import com.teamdev.jxcapture.Format;

public class VideoFormat extends Format {

    public static final VideoFormat WMV = new VideoFormat("WMV", "Windows Media Video is a compressed video file format for several proprietary codecs developed by Microsoft.");
    public static final VideoFormat AVI = new VideoFormat("AVI", "Audio Video Interleave, known by its acronym AVI, is a multimedia container format introduced by Microsoft.");
    public static final VideoFormat MP4 = new VideoFormat("MP4", "Multimedia container format standard specified as a part of MPEG-4");
    public static final VideoFormat MKV = new VideoFormat("MKV", "The Matroska Multimedia Container is an open standard free container format, a file format that can hold an unlimited number of video, audio, picture or subtitle tracks inside a single file");

    /**
     * Creates a new video format.
     *
     * @param   id unique id, also used as the name
     * @param   description    description
     *
     */
    public VideoFormat(String id, String description) {
        // The id is passed twice, so a video format's id and name are always the same string. For
        // example, AVI has id "AVI" and name "AVI".
        super(id, id, description);
    }

}
