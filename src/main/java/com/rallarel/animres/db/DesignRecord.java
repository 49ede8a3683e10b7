package com.rallarel.animres.db;

/**
 * One saved design ("My Creations"): its id (the save time in milliseconds, shared by the design's
 * texts and stickers), the background it was made on and its thumbnail.
 */
public class DesignRecord {

    /** The status of a design saved by the user; MainActivity opens designs with this status. */
    public static final int STATUS_SAVED = 1;

    private long id;
    /** Background drawable name (designTypeKey). */
    private String designType;
    /** Aspect ratio such as "1:1", or "". */
    private String aspectRatio;
    /** Card type: "Background", "Texture", "Color", "Gradient" or "Temp_Path". */
    private String cardType;
    private String sourceType;
    private String imagePath;
    /** "Portrait", "Square" or "Landscape". */
    private String category;
    /** Background colour as hex without '#'. */
    private String colorHex;
    private String designTag;
    private String thumbnailPath;
    private int status = STATUS_SAVED;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getDesignType() { return designType; }
    public void setDesignType(String designType) { this.designType = designType; }

    public String getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(String aspectRatio) { this.aspectRatio = aspectRatio; }

    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }

    public String getSourceType() { return sourceType; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public String getColorHex() { return colorHex; }
    public void setColorHex(String colorHex) { this.colorHex = colorHex; }

    public String getDesignTag() { return designTag; }
    public void setDesignTag(String designTag) { this.designTag = designTag; }

    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
