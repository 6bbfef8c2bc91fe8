package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the game's images in groups that are loaded and released together. Each load method does
 * its work only once until the matching unload clears its flag.
 */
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
  private Image slotImageA;
  private Image slotImageB;
  private Image slotImageC;
  private Image slotImageD;
  public Image[] groupThreeImages;
  public Image imageAi;
  public Image imageAj;
  public Sprite flagSprite = null;
  public boolean flagImageA = false;
  public boolean flagImageB = false;
  private boolean groupOneLoaded = false;
  private boolean groupTwoLoaded = false;
  public boolean flagImageC = false;
  private boolean batchActive = false;
  public boolean flagImageD = false;
  private boolean groupThreeLoaded = false;
  private boolean groupFourLoaded = false;

  // rendered flag images by country code, at most five at a time
  private Hashtable imageCache = new Hashtable();

  // three-letter country codes, each followed by a comma; the position gives the flag frame
  private String countryCodes = "AND,ARE,AFG,ATG,AIA,ALB,ARM,ANT,AGO,ARG,ASM,AUT,AUS,ABW,ALA,AZE,BIH,BRB,BGD,BEL,BFA,BGR,BHR,BDI,BEN,BMU,BRN,BOL,BRA,BHS,BTN,BVT,BWA,BLR,BLZ,CAN,COD,CAF,COG,CHE,CIV,COK,CHL,CMR,CHN,COL,CRI,SCG,CUB,CPV,S++,CYP,CZE,DEU,DJI,DNK,DMA,DOM,DZA,ECU,EST,EGY,ERI,ESP,ETH,FIN,FJI,FLK,FSM,FRO,FRA,GAB,GBR,GRD,GEO,GUF,GHA,GIB,GRL,GMB,GIN,GLP,GNQ,GRC,SGS,GTM,GUM,GNB,GUY,HKG,HMD,HND,HRV,HTI,HUN,IDN,IRL,ISR,IND,IOT,IRQ,IRN,ISL,ITA,JAM,JOR,JPN,KEN,KGZ,KHM,KIR,COM,KNA,PRK,KOR,KWT,CYM,KAZ,LAO,LBN,LCA,LIE,LKA,LBR,LSO,LTU,LUX,LVA,LBY,MAR,MCO,MDA,MNE,MDG,MHL,MKD,MLI,MMR,MNG,MAC,MNP,MTQ,MRT,MSR,MLT,MUS,MDV,MWI,MEX,MYS,MOZ,NAM,NCL,NER,NFK,NGA,NIC,NLD,NOR,NPL,NRU,NIU,NZL,OMN,PAN,PER,PYF,PNG,PHL,PAK,POL,SPM,PCN,PRI,PRT,PLW,PRY,QAT,REU,ROM,SRB,RUS,RWA,SAU,SLB,SYC,SDN,SWE,SGP,SVN,SVK,SLE,SMR,SEN,SOM,SUR,STP,SLV,SYR,SWZ,TCA,TCD,ATF,TGO,THA,TJK,TKL,TLS,TKM,TUN,TON,TUR,TTO,TUV,TWN,TZA,UKR,UGA,UMI,USA,URY,UZB,VAT,VCT,VEN,VGB,VIR,VNM,VUT,WLF,WSM,YEM,MYT,ZAF,ZMB,ZWE";

  /**
   * The null check on imageAi guards both images, so they are always loaded and cleared as a pair.
   */
  public final void loadAuxImages() {
    if (imageAi == null) {
      imageAi = ImageLoader.load(ImageLoader.IMAGE_AI);
      imageAj = ImageLoader.load(ImageLoader.IMAGE_AJ);
    }
  }

  /**
   * Loads every group-one image in a single pass. A second call does nothing until unloadAll
   * resets groupOneLoaded.
   */
  public final void loadGroupOne() {
    if (!groupOneLoaded) {
      imageD = ImageLoader.load(ImageLoader.IMAGE_D);
      imageE = ImageLoader.load(ImageLoader.IMAGE_E);
      imageF = ImageLoader.load(ImageLoader.IMAGE_F);
      imageG = ImageLoader.load(ImageLoader.IMAGE_G);
      imageH = ImageLoader.load(ImageLoader.IMAGE_H);

      imageI = ImageLoader.load(ImageLoader.IMAGE_I);
      imageJ = ImageLoader.load(ImageLoader.IMAGE_J);
      imageV = ImageLoader.load(ImageLoader.IMAGE_V);
      imageM = ImageLoader.load(ImageLoader.IMAGE_M);
      imageN = ImageLoader.load(ImageLoader.IMAGE_N);
      imageP = ImageLoader.load(ImageLoader.IMAGE_P);
      imageO = ImageLoader.load(ImageLoader.IMAGE_O);
      imageQ = ImageLoader.load(ImageLoader.IMAGE_Q);

      imageR = ImageLoader.load(ImageLoader.IMAGE_R);

      imageS = ImageLoader.load(ImageLoader.IMAGE_S);
      imageUpperA = ImageLoader.load(ImageLoader.IMAGE_UPPER_A);
      imageT = ImageLoader.load(ImageLoader.IMAGE_T);

      imageU = ImageLoader.load(ImageLoader.IMAGE_U);

      imageK = ImageLoader.load(ImageLoader.IMAGE_K);
      imageW = ImageLoader.load(ImageLoader.IMAGE_W);

      imageY = ImageLoader.load(ImageLoader.IMAGE_Y);
      imageZ = ImageLoader.load(ImageLoader.IMAGE_Z);
      imageUpperB = ImageLoader.load(ImageLoader.IMAGE_UPPER_B);
      imageUpperN = ImageLoader.load(ImageLoader.IMAGE_UPPER_N);
      imageUpperM = ImageLoader.load(ImageLoader.IMAGE_UPPER_M);
      imageUpperO = ImageLoader.load(ImageLoader.IMAGE_UPPER_O);
      imageUpperP = ImageLoader.load(ImageLoader.IMAGE_UPPER_P);
      imageUpperQ = ImageLoader.load(ImageLoader.IMAGE_UPPER_Q);
      imageUpperR = ImageLoader.load(ImageLoader.IMAGE_UPPER_R);

      groupOneLoaded = true;
    }
  }

  /**
   * imageD is loaded here as well as in group one. unloadGroupTwo leaves it in place, so group
   * one's copy survives a group-two unload.
   */
  public final void loadGroupTwo() {
    if (!groupTwoLoaded) {
      imageD = ImageLoader.load(ImageLoader.IMAGE_D);
      imageUpperC = ImageLoader.load(ImageLoader.IMAGE_UPPER_C);
      imageUpperD = ImageLoader.load(ImageLoader.IMAGE_UPPER_D);
      imageUpperE = ImageLoader.load(ImageLoader.IMAGE_UPPER_E);
      imageUpperF = ImageLoader.load(ImageLoader.IMAGE_UPPER_F);
      imageUpperG = ImageLoader.load(ImageLoader.IMAGE_UPPER_P);
      imageUpperH = ImageLoader.load(ImageLoader.IMAGE_UPPER_H);

      groupTwoLoaded = true;
    }
  }

  /**
   * Clears only the upper-case images this group owns. imageD is released by unloadAll only when
   * group one is loaded.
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

  /**
   * Group three always brings the aux images with it.
   */
  public final void loadGroupThree() {
    if (!groupThreeLoaded) {
      loadAuxImages();
      imageUpperI = ImageLoader.load(ImageLoader.IMAGE_UPPER_I);
      imageUpperJ = ImageLoader.load(ImageLoader.IMAGE_UPPER_J);
      imageUpperK = ImageLoader.load(ImageLoader.IMAGE_UPPER_K);
      imageUpperL = ImageLoader.load(ImageLoader.IMAGE_UPPER_L);
      groupThreeImages = new Image[] {
          ImageLoader.load(ImageLoader.GROUP_THREE_IMAGE_1), ImageLoader.load(ImageLoader.GROUP_THREE_IMAGE_2),
          ImageLoader.load(ImageLoader.GROUP_THREE_IMAGE_3)
      };

      groupThreeLoaded = true;
    }
  }

  /**
   * Group two goes first, so its flag is reset even when group one was never loaded. Group four,
   * the slot images and the flag cache are not touched here.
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

    // The aux images are cleared whatever the flags say, because loadAuxImages tracks them by null
    // check alone.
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
    Image result = null;

    if (index == ImageLoader.SLOT_IMAGE_A) {
      if (slotImageA == null) {
        clearSlots();

        slotImageA = ImageLoader.load(ImageLoader.SLOT_IMAGE_A);
      }

      result = slotImageA;
    } else if (index == ImageLoader.SLOT_IMAGE_B) {
      if (slotImageB == null) {
        clearSlots();
        clearSlots();

        slotImageB = ImageLoader.load(ImageLoader.SLOT_IMAGE_B);
      }

      result = slotImageB;
    } else if (index == ImageLoader.SLOT_IMAGE_C) {
      if (slotImageC == null) {
        clearSlots();

        slotImageC = ImageLoader.load(ImageLoader.SLOT_IMAGE_C);
      }

      result = slotImageC;
    } else if (index == ImageLoader.SLOT_IMAGE_D) {
      if (slotImageD == null) {
        clearSlots();

        slotImageD = ImageLoader.load(ImageLoader.SLOT_IMAGE_D);
      }

      result = slotImageD;
    }

    // An index that matches none of the four slot ids returns null and keeps the slot image
    // already held.
    return result;
  }

  public final void loadGroupFour() {
    if (!groupFourLoaded) {
      imageAe = ImageLoader.load(ImageLoader.IMAGE_AE);
      imageAf = ImageLoader.load(ImageLoader.IMAGE_AF);
      imageAg = ImageLoader.load(ImageLoader.IMAGE_AG);
      imageAh = ImageLoader.load(ImageLoader.IMAGE_AH);
      groupFourLoaded = true;
    }
  }

  // unknown codes fall back to the "S++" entry
  private int countryIndex(String code) {
    int index;
    // An unknown code is retried once as "S++". The loop ends only because "S++" is in the list,
    // so removing that entry would make it spin forever.
    for (; (index = countryCodes.indexOf(code)) <= -1; code = "S++") {}
    // Each entry takes four characters (three letters and a comma). "ARE" starts at 4, so it maps
    // to frame 1.
    return index / 4;
  }

  /**
   * Returns a separate image of one flag frame, so callers can draw it without changing the shared
   * sprite's frame.
   */
  public final Image getFlagImage(String code) {
    if (flagSprite == null) {
      // The flag sheet is loaded once, on first use, and cut into FLAG_WIDTH x FLAG_HEIGHT frames.
      flagSprite = new Sprite(ImageLoader.load(ImageLoader.FLAGS), Layout.FLAG_WIDTH, Layout.FLAG_HEIGHT);
    }

    Image image;
    if ((image = (Image) imageCache.get(code)) == null) {
      int frame = countryIndex(code);
      flagSprite.setFrame(frame);
      // The sprite paints at its own position, so it must sit at 0,0 to fill the new image
      // exactly.
      flagSprite.setPosition(0, 0);
      Graphics graphics = (image = Image.createImage(Layout.FLAG_WIDTH, Layout.FLAG_HEIGHT)).getGraphics();
      flagSprite.paint(graphics);
      if (image != null) {
        // Hashtable keys come in no insertion order, so the entry evicted at five is an arbitrary
        // one, not the oldest.
        if (imageCache.size() == 5) {
          imageCache.remove(imageCache.keys().nextElement());
        }
        // The cache key is the code as passed. An unknown code gets its own entry even though it
        // shares the fallback frame.
        imageCache.put(code, image);
      }
    }

    return image;
  }
}
