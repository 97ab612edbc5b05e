package com.xh.microrecord.entity;

import java.io.File;

/**
 * A recorded whiteboard / PowerPoint / image course, packed as a line-based (.tcwe "NewLayer")
 * course: everything lives under dirRoot, the section in dirRoot/sectionDirName with its audio in
 * audioDir; the package is dirRoot.cwp.
 */
public class SectionEntity extends MicroCourseEntity {

    /**
     * One section per recording, so it is always layer 1.
     */
    private static final String NEW_LAYER_NAME = "1";

    private String dirRoot;
    private String sectionDirName;
    private String audioDir;
    private PowerPointEntity powerPointEntity;

    public String getDirRoot() {
        return dirRoot;
    }

    public void setDirRoot(String dirRoot) {
        this.dirRoot = dirRoot;
    }

    public String getSectionDirName() {
        return sectionDirName;
    }

    public void setSectionDirName(String sectionDirName) {
        this.sectionDirName = sectionDirName;
    }

    public String getAudioDir() {
        return audioDir;
    }

    public void setAudioDir(String audioDir) {
        this.audioDir = audioDir;
    }

    public PowerPointEntity getPowerPointEntity() {
        return powerPointEntity;
    }

    public void setPowerPointEntity(PowerPointEntity powerPointEntity) {
        this.powerPointEntity = powerPointEntity;
    }

    public String getNewLayerName() {
        return NEW_LAYER_NAME;
    }

    /**
     * The section's audio length in ms: the recorded total time.
     */
    public long getDuration() {
        return getTotalTime();
    }

    public String getCourseWareZipPath() {
        return dirRoot + ".cwp";
    }

    /**
     * The copy of the course file kept in the section folder.
     */
    public String getTcwePath() {
        return getDirectory() + File.separator + getName() + ".tcwe";
    }
}
