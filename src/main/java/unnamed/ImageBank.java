/*
 * Holds the game's shared images as public fields and loads them in named groups. Each group is
 * guarded by a flag, or for the auxiliary pair by a null check, so repeated load calls do no
 * further loading. The fields are read directly once the matching load method has run. unloadAll
 * drops the references for groups one to three and the auxiliary pair. The four slot images share
 * one loaded position, and flag images are cut from one sprite sheet by the position of a
 * three-letter code in a code list, then kept in a small cache.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageBank {
  public Image imageA = null;
  public Image imageB = null;
  public Image imageC = null;
  public Image imageD = null;
  public Image imageE = null;
  public Image imageF = null;
  public Image imageG = null;
  public Image imageH = null;
  public Image imageI = null;
  public Image imageJ = null;
  public Image imageK = null;
  public Image imageL = null;
  public Image imageM = null;
  public Image imageN = null;
  public Image imageO = null;
  public Image imageP = null;
  public Image imageQ = null;
  public Image imageR = null;
  public Image imageS = null;
  public Image imageT = null;
  public Image imageU = null;
  public Image imageV = null;
  public Image imageW = null;
  public Image imageX = null;
  public Image imageY = null;
  public Image imageZ = null;
  public Image imageUpperA = null;
  public Image imageUpperB = null;
  public Image imageUpperC = null;
  public Image imageUpperD = null;
  public Image imageUpperE = null;
  public Image imageUpperF = null;
  public Image imageUpperG = null;
  public Image imageUpperH = null;
  public Image imageUpperI = null;
  public Image imageUpperJ = null;
  public Image imageUpperK = null;
  public Image imageUpperL = null;
  public Image imageUpperM = null;
  public Image imageUpperN = null;
  public Image imageUpperO = null;
  public Image imageUpperP = null;
  public Image imageUpperQ = null;
  public Image imageUpperR = null;
  public Image imageUpperS = null;
  public Image imageUpperT = null;
  public Image imageUpperU = null;
  public Image imageUpperV = null;
  public Image imageUpperW = null;
  public Image imageUpperX = null;
  public Image imageUpperY = null;
  public Image imageUpperZ = null;
  public Sprite sprite = null;
  public Image imageAa = null;
  public Image imageAb = null;
  public Image imageAc = null;
  public Image imageAd = null;
  public Image imageAe = null;
  public Image imageAf = null;
  public Image imageAg = null;
  public Image imageAh = null;
  /**
   * At most one of these four is non-null after getSlotImage returns; clearSlots resets all of
   * them together.
   */
  private Image slotImageA;
  private Image slotImageB;
  private Image slotImageC;
  private Image slotImageD;
  /**
   * Three images set together by loadGroupThree and set to null by unloadAll.
   */
  public Image[] groupThreeImages;
  public Image imageAi;
  public Image imageAj;
  public Sprite flagSprite = null;
  public boolean flagImageA = false;
  public boolean flagImageB = false;
  /**
   * Set when a group's loader finishes and cleared by the matching unload; these flags, not the
   * image fields, decide whether a load call does anything.
   */
  private boolean groupOneLoaded = false;
  private boolean groupTwoLoaded = false;
  public boolean flagImageC = false;
  /**
   * Changed only by beginBatch and endBatch; unloadAll clears it through endBatch.
   */
  private boolean batchActive = false;
  public boolean flagImageD = false;
  private boolean groupThreeLoaded = false;
  private boolean groupFourLoaded = false;

  // rendered flag images by country code, at most five at a time
  private Hashtable imageCache = new Hashtable();

  // three-letter country codes, each followed by a comma; the position gives the flag frame
  private String countryCodes = "AND,ARE,AFG,ATG,AIA,ALB,ARM,ANT,AGO,ARG,ASM,AUT,AUS,ABW,ALA,AZE,BIH,BRB,BGD,BEL,BFA,BGR,BHR,BDI,BEN,BMU,BRN,BOL,BRA,BHS,BTN,BVT,BWA,BLR,BLZ,CAN,COD,CAF,COG,CHE,CIV,COK,CHL,CMR,CHN,COL,CRI,SCG,CUB,CPV,S++,CYP,CZE,DEU,DJI,DNK,DMA,DOM,DZA,ECU,EST,EGY,ERI,ESP,ETH,FIN,FJI,FLK,FSM,FRO,FRA,GAB,GBR,GRD,GEO,GUF,GHA,GIB,GRL,GMB,GIN,GLP,GNQ,GRC,SGS,GTM,GUM,GNB,GUY,HKG,HMD,HND,HRV,HTI,HUN,IDN,IRL,ISR,IND,IOT,IRQ,IRN,ISL,ITA,JAM,JOR,JPN,KEN,KGZ,KHM,KIR,COM,KNA,PRK,KOR,KWT,CYM,KAZ,LAO,LBN,LCA,LIE,LKA,LBR,LSO,LTU,LUX,LVA,LBY,MAR,MCO,MDA,MNE,MDG,MHL,MKD,MLI,MMR,MNG,MAC,MNP,MTQ,MRT,MSR,MLT,MUS,MDV,MWI,MEX,MYS,MOZ,NAM,NCL,NER,NFK,NGA,NIC,NLD,NOR,NPL,NRU,NIU,NZL,OMN,PAN,PER,PYF,PNG,PHL,PAK,POL,SPM,PCN,PRI,PRT,PLW,PRY,QAT,REU,ROM,SRB,RUS,RWA,SAU,SLB,SYC,SDN,SWE,SGP,SVN,SVK,SLE,SMR,SEN,SOM,SUR,STP,SLV,SYR,SWZ,TCA,TCD,ATF,TGO,THA,TJK,TKL,TLS,TKM,TUN,TON,TUR,TTO,TUV,TWN,TZA,UKR,UGA,UMI,USA,URY,UZB,VAT,VCT,VEN,VGB,VIR,VNM,VUT,WLF,WSM,YEM,MYT,ZAF,ZMB,ZWE";

  public final void loadAuxImages() {
    // imageAi alone decides: if it is non-null, neither image is reloaded. loadGroupThree calls
    // this too, and unloadAll nulls both, so the next call loads them again.
    if (imageAi == null) {
      imageAi = ImageIds.load(ImageIds.IMAGE_AI);
      imageAj = ImageIds.load(ImageIds.IMAGE_AJ);
    }
  }

  public final void loadGroupOne() {
    // The flag is set only after every load has returned, so if a load throws, the flag stays
    // false and a later call starts the whole group over.
    if (!groupOneLoaded) {
      imageD = ImageIds.load(ImageIds.IMAGE_D);
      imageE = ImageIds.load(ImageIds.IMAGE_E);
      imageF = ImageIds.load(ImageIds.IMAGE_F);
      imageG = ImageIds.load(ImageIds.IMAGE_G);
      imageH = ImageIds.load(ImageIds.IMAGE_H);

      imageI = ImageIds.load(ImageIds.IMAGE_I);
      imageJ = ImageIds.load(ImageIds.IMAGE_J);
      imageV = ImageIds.load(ImageIds.IMAGE_V);
      imageM = ImageIds.load(ImageIds.IMAGE_M);
      imageN = ImageIds.load(ImageIds.IMAGE_N);
      imageP = ImageIds.load(ImageIds.IMAGE_P);
      imageO = ImageIds.load(ImageIds.IMAGE_O);
      imageQ = ImageIds.load(ImageIds.IMAGE_Q);

      imageR = ImageIds.load(ImageIds.IMAGE_R);

      imageS = ImageIds.load(ImageIds.IMAGE_S);
      imageUpperA = ImageIds.load(ImageIds.IMAGE_UPPER_A);
      imageT = ImageIds.load(ImageIds.IMAGE_T);

      imageU = ImageIds.load(ImageIds.IMAGE_U);

      imageK = ImageIds.load(ImageIds.IMAGE_K);
      imageW = ImageIds.load(ImageIds.IMAGE_W);

      imageY = ImageIds.load(ImageIds.IMAGE_Y);
      imageZ = ImageIds.load(ImageIds.IMAGE_Z);
      imageUpperB = ImageIds.load(ImageIds.IMAGE_UPPER_B);
      imageUpperN = ImageIds.load(ImageIds.IMAGE_UPPER_N);
      imageUpperM = ImageIds.load(ImageIds.IMAGE_UPPER_M);
      imageUpperO = ImageIds.load(ImageIds.IMAGE_UPPER_O);
      imageUpperP = ImageIds.load(ImageIds.IMAGE_UPPER_P);
      imageUpperQ = ImageIds.load(ImageIds.IMAGE_UPPER_Q);
      imageUpperR = ImageIds.load(ImageIds.IMAGE_UPPER_R);

      groupOneLoaded = true;
    }
  }

  public final void loadGroupTwo() {
    if (!groupTwoLoaded) {
      // imageD is loaded by group one as well; whichever group runs last leaves its reference in
      // the field.
      imageD = ImageIds.load(ImageIds.IMAGE_D);
      imageUpperC = ImageIds.load(ImageIds.IMAGE_UPPER_C);
      imageUpperD = ImageIds.load(ImageIds.IMAGE_UPPER_D);
      imageUpperE = ImageIds.load(ImageIds.IMAGE_UPPER_E);
      imageUpperF = ImageIds.load(ImageIds.IMAGE_UPPER_F);
      imageUpperG = ImageIds.load(ImageIds.IMAGE_UPPER_G);
      imageUpperH = ImageIds.load(ImageIds.IMAGE_UPPER_H);

      groupTwoLoaded = true;
    }
  }

  /**
   * Clears only the six upper-case images this group adds; imageD is left set.
   */
  public final void unloadGroupTwo() {
    if (groupTwoLoaded) {
      imageUpperC = null;
      imageUpperD = null;
      imageUpperE = null;
      imageUpperF = null;
      imageUpperG = null;
      imageUpperH = null;

      groupTwoLoaded = false;
    }
  }

  /**
   * Only sets the batch flag; a second call while it is set changes nothing.
   */
  public final void beginBatch() {
    if (!batchActive) {
      batchActive = true;
    }
  }

  public final void endBatch() {
    if (batchActive) {
      batchActive = false;
    }
  }

  public final void loadGroupThree() {
    if (!groupThreeLoaded) {
      // Loads the auxiliary pair first; loadAuxImages skips them if they are already present.
      loadAuxImages();
      imageUpperI = ImageIds.load(ImageIds.IMAGE_UPPER_I);
      imageUpperJ = ImageIds.load(ImageIds.IMAGE_UPPER_J);
      imageUpperK = ImageIds.load(ImageIds.IMAGE_UPPER_K);
      imageUpperL = ImageIds.load(ImageIds.IMAGE_UPPER_L);
      // The three images go into one new array, replacing any earlier array.
      groupThreeImages = new Image[] {
          ImageIds.load(ImageIds.GROUP_THREE_IMAGE_1), ImageIds.load(ImageIds.GROUP_THREE_IMAGE_2),
          ImageIds.load(ImageIds.GROUP_THREE_IMAGE_3)
      };

      groupThreeLoaded = true;
    }
  }

  /**
   * Group two and the batch flag are reset first. Groups one and three are cleared only when their
   * flags are set, and the auxiliary pair is always cleared. Group four, the slot images and the
   * flag sprite and cache are left as they are.
   */
  public final void unloadAll() {
    unloadGroupTwo();
    endBatch();

    if (groupOneLoaded) {
      imageD = null;
      imageE = null;
      imageF = null;
      imageG = null;
      imageH = null;
      imageI = null;
      imageJ = null;
      imageK = null;
      imageM = null;
      imageN = null;
      imageO = null;
      imageP = null;
      imageQ = null;
      imageR = null;
      imageS = null;
      imageT = null;
      imageU = null;
      imageV = null;
      imageW = null;
      imageL = null;
      imageX = null;
      imageY = null;
      imageZ = null;
      imageUpperA = null;
      imageUpperB = null;
      imageUpperN = null;
      imageUpperM = null;
      imageUpperT = null;
      imageUpperS = null;
      imageUpperO = null;
      imageUpperP = null;
      imageUpperQ = null;
      imageUpperR = null;
      groupOneLoaded = false;
    }

    if (groupThreeLoaded) {
      imageUpperI = null;
      imageUpperJ = null;
      imageUpperK = null;
      imageUpperL = null;
      groupThreeImages = null;
      groupThreeLoaded = false;
    }

    imageAi = null;
    imageAj = null;
  }

  private void clearSlots() {
    slotImageA = null;
    slotImageB = null;
    slotImageC = null;
    slotImageD = null;
  }

  // only one slot image is kept loaded at a time
  public final Image getSlotImage(int index) {
    // Returns null for an index that matches none of the four slot ids. Example: asking for A
    // loads it; asking for B then clears A and loads B; asking for A again loads it anew because
    // its field was cleared.
    Image result = null;

    if (index == ImageIds.SLOT_IMAGE_A) {
      if (slotImageA == null) {
        clearSlots();

        slotImageA = ImageIds.load(ImageIds.SLOT_IMAGE_A);
      }

      result = slotImageA;
    } else if (index == ImageIds.SLOT_IMAGE_B) {
      if (slotImageB == null) {
        clearSlots();
        clearSlots();

        slotImageB = ImageIds.load(ImageIds.SLOT_IMAGE_B);
      }

      result = slotImageB;
    } else if (index == ImageIds.SLOT_IMAGE_C) {
      if (slotImageC == null) {
        clearSlots();

        slotImageC = ImageIds.load(ImageIds.SLOT_IMAGE_C);
      }

      result = slotImageC;
    } else if (index == ImageIds.SLOT_IMAGE_D) {
      if (slotImageD == null) {
        clearSlots();

        slotImageD = ImageIds.load(ImageIds.SLOT_IMAGE_D);
      }

      result = slotImageD;
    }

    return result;
  }

  public final void loadGroupFour() {
    // Guarded by groupFourLoaded, which no method in this class resets, so these images are loaded
    // at most once per instance.
    if (!groupFourLoaded) {
      imageAe = ImageIds.load(ImageIds.IMAGE_AE);
      imageAf = ImageIds.load(ImageIds.IMAGE_AF);
      imageAg = ImageIds.load(ImageIds.IMAGE_AG);
      imageAh = ImageIds.load(ImageIds.IMAGE_AH);
      groupFourLoaded = true;
    }
  }

  // unknown codes fall back to the "S++" entry
  private int countryIndex(String code) {
    int index;
    // The loop body is empty: the update part replaces the code with "S++" and the condition
    // searches again until indexOf finds a match.
    for (; (index = countryCodes.indexOf(code)) <= -1; code = "S++") {}
    // Each entry takes four characters, three letters and a comma, so the match position divided
    // by four is the frame: "AND" at 0 gives frame 0, "ARE" at 4 gives frame 1.
    return index / 4;
  }

  public final Image getFlagImage(String code) {
    // The sprite sheet is loaded on first use and kept; each frame is FLAG_WIDTH by FLAG_HEIGHT.
    if (flagSprite == null) {
      flagSprite = new Sprite(ImageIds.load(ImageIds.FLAGS), Layout.FLAG_WIDTH, Layout.FLAG_HEIGHT);
    }

    Image image;
    // The cache is keyed by the code as passed, so an unknown code gets its own entry holding the
    // fallback flag.
    if ((image = (Image) imageCache.get(code)) == null) {
      int frame = countryIndex(code);
      flagSprite.setFrame(frame);
      // Placing the sprite at the origin makes its frame fill the new image exactly.
      flagSprite.setPosition(0, 0);
      // Image.createImage(width, height) returns a new mutable image, so its Graphics can be
      // painted on.
      Graphics graphics = (image = Image.createImage(Layout.FLAG_WIDTH, Layout.FLAG_HEIGHT)).getGraphics();
      flagSprite.paint(graphics);
      if (image != null) {
        // With five entries already stored, one is removed before adding: whichever key the
        // Hashtable enumeration yields first, which need not be the oldest.
        if (imageCache.size() == 5) {
          imageCache.remove(imageCache.keys().nextElement());
        }
        imageCache.put(code, image);
      }
    }

    return image;
  }
}
