package com.rallarel.animres.db;

import com.rallarel.components.ComponentInfo;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * One design as DesignStore.saveAll writes it: the record, every text and every sticker, all
 * under one design id.
 */
public class DesignProject {

    public List<TextModuleSettings> textItems = new ArrayList<>();
    public List<ComponentInfo> stickerItems = new ArrayList<>();
    public DesignRecord record;

    private long designId;

    public long getDesignId() {
        return designId;
    }

    public void setDesignId(long designId) {
        this.designId = designId;
    }
}
