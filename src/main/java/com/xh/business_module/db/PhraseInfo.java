/*
 * Maps a voice phrase id to its remote url and its local file path through setters only, since
 * there is no all-field constructor. No getter downloads anything or checks that the file exists.
 */
package com.xh.business_module.db;

/**
 * A downloaded voice phrase: its id, remote url and local file.
 */
public class PhraseInfo {

    private String voiceId;
    private String voiceUrl;
    private String localPath;

    public PhraseInfo() {
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

}
