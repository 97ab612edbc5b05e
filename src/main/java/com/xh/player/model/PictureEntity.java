package com.xh.player.model;

import java.io.File;

/**
 * A background picture of a .cwp section, named by an "ObjectName" line of the course file. The
 * object file (position, size, graphic file or Base64 image) is read by the recorder's
 * PictureEntity once the package folder is known, see BaseSectionEntity.init.
 */
public class PictureEntity extends com.xh.microrecord.entity.PictureEntity {

    private final String name;

    public PictureEntity(String name) {
        // The second argument is left empty; the image path is set in init once the package folder
        // is known.
        super(name, "");
        this.name = name;
    }

    void init(String packageRootPath) {
        // name is joined to the package folder, so it is relative to the package, not to the
        // section.
        setImagePath(packageRootPath + File.separator + name);
        initEntity();
    }
}
