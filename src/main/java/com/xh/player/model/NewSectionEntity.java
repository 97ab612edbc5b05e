package com.xh.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a line-based course file ("NewLayer" records): besides the base fields it holds the
 * background pictures named by "ObjectName" lines and the slides' "PowerPointInfo".
 */
public class NewSectionEntity extends BaseSectionEntity {

    /**
     * Final, so the list object never changes; filled through addPicture.
     */
    private final List<PictureEntity> pictures = new ArrayList<>();

    private PowerPointEntity powerPointEntity;

    public List<PictureEntity> getPictures() {
        return pictures;
    }

    public void addPicture(PictureEntity pictureEntity) {
        pictures.add(pictureEntity);
    }

    public PowerPointEntity getPowerPointEntity() {
        return powerPointEntity;
    }

    public void setPowerPointEntity(PowerPointEntity powerPointEntity) {
        this.powerPointEntity = powerPointEntity;
    }

    @Override
    public void init(String packageRootPath) {
        // Actions first, then each picture reads its object file from the same package folder;
        // pictures added after init are not read.
        super.init(packageRootPath);
        for (PictureEntity picture : pictures) {
            picture.init(packageRootPath);
        }
    }
}
