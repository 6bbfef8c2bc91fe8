/*
 * Holds the image assets shared across screens, grouped into main, detail, extra and card sets
 * that are loaded on demand and freed by dropping their references. Each group has a flag or null
 * check, so a repeated load call does nothing until a release resets it. releaseAll clears every
 * group, and the screen hooks near the end forward to these load and release methods. A four-slot
 * cache keeps at most one of its images at a time. renderFlags cuts per-country flag icons out of
 * a single sheet by finding a three-letter code in a comma-separated list.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FlagImageSet {

    /**
     * countryFlagB is used by PopupView as the full-screen background of its type-0 popup.
     */
    public Image countryFlagA = null;
    public Image countryFlagB = null;
    public Image countryFlagC = null;
    public Image buttonImageD = null;
    public Image buttonImageE = null;
    public Image buttonImageF = null;
    public Image buttonImageG = null;
    public Image buttonImageH = null;
    public Image buttonImageI = null;
    public Image buttonImageJ = null;
    public Image buttonImageK = null;
    public Image buttonImageL = null;
    public Image buttonImageM = null;
    public Image buttonImageN = null;
    public Image buttonImageO = null;
    public Image buttonImageP = null;
    public Image buttonImageQ = null;
    public Image buttonImageR = null;
    public Image buttonImageS = null;
    public Image buttonImageT = null;
    public Image buttonImageU = null;
    public Image buttonImageV = null;
    public Image buttonImageW = null;
    public Image buttonImageX = null;
    public Image buttonImageY = null;
    public Image buttonImageZ = null;
    public Image bigImageA = null;
    public Image bigImageB = null;
    public Image bigImageC = null;
    public Image bigImageD = null;
    public Image bigImageE = null;
    public Image bigImageF = null;
    public Image bigImageG = null;
    public Image bigImageH = null;
    public Image bigImageI = null;
    public Image bigImageJ = null;
    public Image bigImageK = null;
    public Image bigImageL = null;
    public Image bigImageM = null;
    public Image bigImageN = null;
    public Image bigImageO = null;
    public Image bigImageP = null;
    public Image bigImageQ = null;
    public Image bigImageR = null;
    public Image bigImageS = null;
    public Image bigImageT = null;
    /**
     * bigImageU to bigImageZ are read by PopupView as its six animation frames.
     */
    public Image bigImageU = null;
    public Image bigImageV = null;
    public Image bigImageW = null;
    public Image bigImageX = null;
    public Image bigImageY = null;
    public Image bigImageZ = null;
    public Sprite sprite = null;
    public Image fontImage = null;
    public Image altFontImage = null;
    public Image boldFontImage = null;
    public Image boldAltFontImage = null;
    /**
     * Slots of the single-image cache in getImageForType; filling any one of them nulls all four
     * first, so at most one is non-null at a time.
     */
    private Image cachedImageA;
    private Image cachedImageB;
    private Image cachedImageC;
    private Image cachedImageD;
    /**
     * The three frames built by loadExtraImages; null before that call and again after releaseAll.
     */
    public Image[] animationFrames;
    /**
     * Loaded together with cardFrame by loadCardImages, which uses this field being null as its
     * only load guard.
     */
    public Image cardBackground;
    public Image cardFrame;
    /**
     * Non-null only inside a renderFlags call: loaded when the first code is processed and nulled
     * before the method returns.
     */
    public Image flagSheet = null;
    // the rating stars and the top-three badges of the user lists
    public Image emptyStar = null;
    public Image filledStar = null;
    public Image[] icons = new Image[3];
    public boolean visibleFlag = false;
    public boolean activeFlag = false;
    /**
     * mainLoaded, detailLoaded and extraLoaded are set by their load methods and cleared by the
     * release methods. groupLoaded only follows markGroupLoaded and unmarkGroupLoaded. Nothing in
     * this class clears spritesLoaded.
     */
    private boolean mainLoaded = false;
    private boolean detailLoaded = false;
    public boolean pressedFlag = false;
    private boolean groupLoaded = false;
    public boolean focusedFlag = false;
    private boolean extraLoaded = false;
    private boolean spritesLoaded = false;
    // ISO country code list
    private String countryCodeList;

    public FlagImageSet() {
        new Hashtable();
        // Entries sit four characters apart, which indexOfCountryCode relies on to turn a string
        // offset into a slot number. That slot then picks a cell of the flag sheet in row-major
        // order, ten cells per row.
        this.countryCodeList = "AND,ARE,AFG,ATG,AIA,ALB,ARM,ANT,AGO,ARG,ASM,AUT,AUS,ABW,ALA,AZE,BIH,BRB,BGD,BEL,BFA,BGR,BHR,BDI,BEN,BMU,BRN,BOL,BRA,BHS,BTN,BVT,BWA,BLR,BLZ,CAN,COD,CAF,COG,CHE,CIV,COK,CHL,CMR,CHN,COL,CRI,SCG,CUB,CPV,S++,CYP,CZE,DEU,DJI,DNK,DMA,DOM,DZA,ECU,EST,EGY,ERI,ESP,ETH,FIN,FJI,FLK,FSM,FRO,FRA,GAB,GBR,GRD,GEO,GUF,GHA,GIB,GRL,GMB,GIN,GLP,GNQ,GRC,SGS,GTM,GUM,GNB,GUY,HKG,HMD,HND,HRV,HTI,HUN,IDN,IRL,ISR,IND,IOT,IRQ,IRN,ISL,ITA,JAM,JOR,JPN,KEN,KGZ,KHM,KIR,COM,KNA,PRK,KOR,KWT,CYM,KAZ,LAO,LBN,LCA,LIE,LKA,LBR,LSO,LTU,LUX,LVA,LBY,MAR,MCO,MDA,MNE,MDG,MHL,MKD,MLI,MMR,MNG,MAC,MNP,MTQ,MRT,MSR,MLT,MUS,MDV,MWI,MEX,MYS,MOZ,NAM,NCL,NER,NFK,NGA,NIC,NLD,NOR,NPL,NRU,NIU,NZL,OMN,PAN,PER,PYF,PNG,PHL,PAK,POL,SPM,PCN,PRI,PRT,PLW,PRY,QAT,REU,ROM,SRB,RUS,RWA,SAU,SLB,SYC,SDN,SWE,SGP,SVN,SVK,SLE,SMR,SEN,SOM,SUR,STP,SLV,SYR,SWZ,TCA,TCD,ATF,TGO,THA,TJK,TKL,TLS,TKM,TUN,TON,TUR,TTO,TUV,TWN,TZA,UKR,UGA,UMI,USA,URY,UZB,VAT,VCT,VEN,VGB,VIR,VNM,VUT,WLF,WSM,YEM,MYT,ZAF,ZMB,ZWE";
    }

    /**
     * Guarded only by cardBackground being null; because releaseAll nulls both card fields
     * unconditionally, the next call after a release loads them again.
     */
    public final void loadCardImages() {
        if (this.cardBackground == null) {
            this.cardBackground = ImageLoader.loadImage(ImageLoader.CARD_BACKGROUND);
            this.cardFrame = ImageLoader.loadImage(ImageLoader.CARD_FRAME);
        }
    }

    /**
     * Loads the main group once per release cycle. buttonImageD is also loaded by
     * loadDetailImages, so whichever of the two runs later replaces the field with its own
     * loadImage result. The star images belong to this group, but releaseAll does not clear them.
     */
    public final void loadMainImages() {
        if (!this.mainLoaded) {
            this.buttonImageD = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_D);
            this.buttonImageE = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_E);
            this.buttonImageF = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_F);
            this.buttonImageG = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_G);
            this.buttonImageH = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_H);
            this.buttonImageI = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_I);
            this.buttonImageJ = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_J);
            this.buttonImageV = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_V);
            this.buttonImageM = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_M);
            this.buttonImageN = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_N);
            this.buttonImageP = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_P);
            this.buttonImageO = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_O);
            this.buttonImageQ = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_Q);
            this.buttonImageR = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_R);
            this.buttonImageS = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_S);
            this.bigImageA = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_A);
            this.buttonImageT = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_T);
            this.buttonImageU = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_U);
            this.buttonImageK = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_K);
            this.buttonImageW = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_W);
            this.buttonImageY = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_Y);
            this.buttonImageZ = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_Z);
            this.bigImageB = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_B);
            this.bigImageN = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_N);
            this.bigImageM = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_M);
            this.bigImageO = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_O);
            this.bigImageP = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_P);
            this.bigImageQ = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_Q);
            this.bigImageR = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_R);
            this.emptyStar = ImageLoader.loadImage(ImageLoader.STAR_EMPTY);
            this.filledStar = ImageLoader.loadImage(ImageLoader.STAR_FULL);
            this.mainLoaded = true;
        }
    }

    /**
     * Loads the detail group once. releaseDetailImages clears bigImageC to bigImageH but leaves
     * buttonImageD, which only the main-group branch of releaseAll nulls.
     */
    public final void loadDetailImages() {
        if (!this.detailLoaded) {
            this.buttonImageD = ImageLoader.loadImage(ImageLoader.BUTTON_IMAGE_D);
            this.bigImageC = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_C);
            this.bigImageD = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_D);
            this.bigImageE = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_E);
            this.bigImageF = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_F);
            this.bigImageG = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_G);
            this.bigImageH = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_H);
            this.detailLoaded = true;
        }
    }

    /**
     * Does nothing unless the detail group is loaded, which lets releaseAll call it without
     * checking first.
     */
    public final void releaseDetailImages() {
        if (this.detailLoaded) {
            this.bigImageC = null;
            this.bigImageD = null;
            this.bigImageE = null;
            this.bigImageF = null;
            this.bigImageG = null;
            this.bigImageH = null;
            this.detailLoaded = false;
        }
    }

    /**
     * Only flips groupLoaded; no images are loaded or freed here or in unmarkGroupLoaded.
     */
    public final void markGroupLoaded() {
        if (!this.groupLoaded) {
            this.groupLoaded = true;
        }
    }

    public final void unmarkGroupLoaded() {
        if (this.groupLoaded) {
            this.groupLoaded = false;
        }
    }

    /**
     * Loads the card images first through loadCardImages, which skips them if already present,
     * then the extra big images and the three animation frames.
     */
    public final void loadExtraImages() {
        if (!this.extraLoaded) {
            this.loadCardImages();
            this.bigImageI = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_I);
            this.bigImageJ = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_J);
            this.bigImageK = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_K);
            this.bigImageL = ImageLoader.loadImage(ImageLoader.BIG_IMAGE_L);
            this.animationFrames = new Image[]{
                ImageLoader.loadImage(ImageLoader.ANIMATION_FRAME_1), ImageLoader.loadImage(ImageLoader.ANIMATION_FRAME_2), ImageLoader.loadImage(ImageLoader.ANIMATION_FRAME_3)};
            this.extraLoaded = true;
        }
    }

    /**
     * Frees the groups in a fixed order: detail, the group flag, main, extra, then the card
     * images. Each loaded group has its fields cleared and its flag reset, so the next load call
     * reloads it. The card fields are nulled even if they were never loaded.
     */
    public final void releaseAll() {
        this.releaseDetailImages();
        this.unmarkGroupLoaded();
        if (this.mainLoaded) {
            this.buttonImageD = null;
            this.buttonImageE = null;
            this.buttonImageF = null;
            this.buttonImageG = null;
            this.buttonImageH = null;
            this.buttonImageI = null;
            this.buttonImageJ = null;
            this.buttonImageK = null;
            this.buttonImageM = null;
            this.buttonImageN = null;
            this.buttonImageO = null;
            this.buttonImageP = null;
            this.buttonImageQ = null;
            this.buttonImageR = null;
            this.buttonImageS = null;
            this.buttonImageT = null;
            this.buttonImageU = null;
            this.buttonImageV = null;
            this.buttonImageW = null;
            this.buttonImageL = null;
            this.buttonImageX = null;
            this.buttonImageY = null;
            this.buttonImageZ = null;
            this.bigImageA = null;
            this.bigImageB = null;
            this.bigImageN = null;
            this.bigImageM = null;
            this.bigImageT = null;
            this.bigImageS = null;
            this.bigImageO = null;
            this.bigImageP = null;
            this.bigImageQ = null;
            this.bigImageR = null;
            this.mainLoaded = false;
        }
        if (this.extraLoaded) {
            this.bigImageI = null;
            this.bigImageJ = null;
            this.bigImageK = null;
            this.bigImageL = null;
            this.animationFrames = null;
            this.extraLoaded = false;
        }

        // Cleared outside any flag check because loadCardImages keys on cardBackground itself.
        this.cardBackground = null;
        this.cardFrame = null;
    }

    /**
     * The screens' image hooks: a section screen resets (frees every group, as before a game),
     * may clear the detail group and release the loaded-group flag, and loads the main group.
     */
    public final void reset() {
        this.releaseAll();
    }

    /**
     * Drops only the detail group; main, extra and card images stay loaded.
     */
    public final void clear() {
        this.releaseDetailImages();
    }

    public final void release() {
        this.unmarkGroupLoaded();
    }

    /**
     * refresh, preload and prepareOptionsScreen all forward to loadMainImages, so after the first
     * of them only the mainLoaded check runs until releaseAll.
     */
    public final void refresh() {
        this.loadMainImages();
    }

    public final void preload() {
        this.loadMainImages();
    }

    public final void prepareOptionsScreen() {
        this.loadMainImages();
    }

    /**
     * Drops all four cache slots; called right before a slot is filled, so only one cached image
     * is held.
     */
    private void clearCachedImages() {
        this.cachedImageA = null;
        this.cachedImageB = null;
        this.cachedImageC = null;
        this.cachedImageD = null;
    }

    /**
     * Returns the cached image for one of the four CACHED_IMAGE variants, loading it on a miss
     * after emptying every slot. Asking for A, then B, then A again loads A twice, because B's
     * load cleared A. Any other variant returns null and leaves the cache untouched.
     */
    public final Image getImageForType(final int variant) {
        Image anImage;
        anImage = null;
        if (variant == ImageLoader.CACHED_IMAGE_A) {
            if (this.cachedImageA == null) {
                this.clearCachedImages();
                this.cachedImageA = ImageLoader.loadImage(ImageLoader.CACHED_IMAGE_A);
            }
            anImage = this.cachedImageA;
        } else if (variant == ImageLoader.CACHED_IMAGE_B) {
            if (this.cachedImageB == null) {
                this.clearCachedImages();
                this.clearCachedImages();
                this.cachedImageB = ImageLoader.loadImage(ImageLoader.CACHED_IMAGE_B);
            }
            anImage = this.cachedImageB;
        } else if (variant == ImageLoader.CACHED_IMAGE_C) {
            if (this.cachedImageC == null) {
                this.clearCachedImages();
                this.cachedImageC = ImageLoader.loadImage(ImageLoader.CACHED_IMAGE_C);
            }
            anImage = this.cachedImageC;
        } else if (variant == ImageLoader.CACHED_IMAGE_D) {
            if (this.cachedImageD == null) {
                this.clearCachedImages();
                this.cachedImageD = ImageLoader.loadImage(ImageLoader.CACHED_IMAGE_D);
            }
            anImage = this.cachedImageD;
        }
        return anImage;
    }

    /**
     * Runs the four sprite loads at most once per instance, since spritesLoaded is set here and
     * never reset in this class.
     */
    public final void loadSprites() {
        if (!this.spritesLoaded) {
            ImageLoader.loadImage(ImageLoader.SPRITE_A);
            ImageLoader.loadImage(ImageLoader.SPRITE_B);
            ImageLoader.loadImage(ImageLoader.SPRITE_C);
            ImageLoader.loadImage(ImageLoader.SPRITE_D);
            this.spritesLoaded = true;
        }
    }

    /**
     * Maps a code to its slot in countryCodeList. The loop body is empty: the update clause swaps
     * in the fallback code and the condition searches again. For example, "ARE" is found at offset
     * 4, giving slot 1, and "AND" at offset 0 gives slot 0. A null code makes String.indexOf throw
     * NullPointerException.
     */
    private int indexOfCountryCode(String countryCode) {
        int index;
        // unknown codes fall back to the "S++" entry
        for (; (index = this.countryCodeList.indexOf(countryCode)) <= -1; countryCode = "S++") {
        }
        // each entry is a three-letter code plus a comma
        return index / 4;
    }

    /**
     * Builds one FLAG_WIDTH by FLAG_HEIGHT image per code, in input order. The sheet is drawn
     * shifted so the wanted cell lands at the origin and the rest is clipped away. Slot 23 is
     * column 23 % 10 = 3 and row 23 / 10 = 2, so the sheet is drawn at (-3 * FLAG_WIDTH, -2 *
     * FLAG_HEIGHT). An empty input returns an empty array without loading the sheet.
     */
    public final Image[] renderFlags(String[] cc) {
        Image[] flagIcons;
        flagIcons = new Image[cc.length];
        int i = 0;
        for (; i < cc.length; i++) {
            final int storeIdx;
            final String countryCode;
            storeIdx = i;
            countryCode = cc[i];
            if (this.flagSheet == null) {
                this.flagSheet = ImageLoader.loadImage(ImageLoader.FLAG_SHEET);
            }

            // Get flag image
            final Image flag;
            final Graphics gFlag;
            gFlag = (flag = Image.createImage(Layout.FLAG_WIDTH, Layout.FLAG_HEIGHT)).getGraphics();
            final int position;
            position = this.indexOfCountryCode(countryCode);
            gFlag.drawImage(this.flagSheet, 0 - position % 10 * Layout.FLAG_WIDTH,
                    0 - position / 10 * Layout.FLAG_HEIGHT, Graphics.LEFT|Graphics.TOP);
            flagIcons[storeIdx] = flag;
        }
        // Drops the sheet at the end of every call, so only the cut-out flags stay referenced and
        // the next call loads the sheet again.
        this.flagSheet = null;

        return flagIcons;
    }
}
