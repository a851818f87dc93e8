/*
 * Keeps the app's cassette definitions in one shared list that is created and filled on first
 * access, with ids handed out in the order the entries are added. populate builds five series in a
 * fixed order: Vintage70, Classic80, Classic90, Deluxe, then Reel. Each entry is configured with
 * drawables, areas and flags before it is added. next, previous and findById locate a cassette by
 * a linear search on its id and then step by list position, wrapping at either end.
 * filterByCategory returns a separate catalog that holds copies of the entries in one series.
 * dispose empties the shared list but leaves the static reference set, so later getInstance calls
 * return that same empty object.
 */
package com.syterel.compactcassetteplayes.catalog;

import android.content.Context;
import android.graphics.Rect;

import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.model.Cassette;
import com.syterel.compactcassetteplayes.enums.CassetteSeries;
import com.syterel.compactcassetteplayes.enums.TapeType;
import com.syterel.compactcassetteplayes.interfaces.Disposable;

import java.util.ArrayList;

/**
 * The catalog is itself the list, so ArrayList's size, get, isEmpty and clear hold all of its
 * state. A TapeCatalog made with the plain constructor starts empty, and only getInstance calls
 * populate on one, which is why filterByCategory can use the constructor for its initially empty
 * result.
 */
public class TapeCatalog extends ArrayList<Cassette> implements Disposable {
  /**
   * The shared catalog. It is null until the first getInstance call and stays set after that, even
   * once dispose has emptied the list.
   */
  private static TapeCatalog instance;

  /**
   * The app's catalog, populated on first use.
   */
  public static TapeCatalog getInstance() {
    // The check, the construction and populate all run only while instance is null. Later calls
    // skip populate and return the same list in whatever state it is in now, which includes empty
    // after dispose.
    if (instance == null) {
      instance = new TapeCatalog();
      // populate clears the list before adding, so this fills the new empty list with the full set
      // of entries in series order, using App.getContext() as the Context argument.
      instance.populate(App.getContext());
    }
    // Every caller receives the same object, so anything one caller adds, removes or clears on it
    // is seen by all the others.
    return instance;
  }

  /**
   * The cassette after current, wrapping to the first; null gives the first.
   */
  public Cassette next(Cassette current) {
    // An index of -1 stands for "no current cassette". It results from a null argument or from an
    // id that is not in this list, and in either case the +1 below turns it into position 0.
    int index = current == null ? -1 : indexOfId(current.getId());
    // isEmpty is tested first, so the modulo never divides by zero on an empty list, which yields
    // null instead. Wrap example with 63 entries: a current cassette at index 62 gives (62 + 1) %
    // 63 = 0, the first entry, while one at index 5 gives 6.
    return isEmpty() ? null : get((index + 1) % size());
  }

  /**
   * The cassette before current, wrapping to the last; null gives the last.
   */
  public Cassette previous(Cassette current) {
    // As in next, -1 marks either a null argument or an id not found in this list.
    int index = current == null ? -1 : indexOfId(current.getId());
    // index <= 0 covers both -1 and the first position and selects size() - 1. So a null or
    // unknown cassette, as well as the first one, yields the last entry. With 63 entries, index 0
    // gives 62 and index 10 gives 9; an empty list gives null before get is reached.
    return isEmpty() ? null : get(index <= 0 ? size() - 1 : index - 1);
  }

  /**
   * The cassette with that id, or null.
   */
  public Cassette findById(int id) {
    // Matching uses getId() alone, not object identity, so any Cassette object carrying an equal
    // id finds the entry stored in this list.
    int index = indexOfId(id);
    // A negative index means no match was found, and it gives null instead of letting get throw
    // for an out-of-range position.
    return index < 0 ? null : get(index);
  }

  /**
   * Scans linearly from the front and returns the first position whose id matches, so with
   * duplicate ids the earliest entry wins and the cost grows with size. populate hands out ids 0,
   * 1, 2 in add order, so in a freshly populated catalog the position equals the id; for example,
   * id 12 sits at index 12. In a filtered catalog that no longer holds.
   */
  private int indexOfId(int id) {
    for (int i = 0; i < size(); i++)
      if (get(i).getId() == id) return i;
    // Returns -1 when nothing matches, including on an empty list, and the callers above treat any
    // negative value as "not found".
    return -1;
  }

  /**
   * Returns a new, unshared catalog holding only the entries whose series equals category, in the
   * same relative order as here, and leaves this list unchanged. A series that no entry carries
   * yields an empty catalog, on which next, previous and findById all return null.
   */
  public TapeCatalog filterByCategory(CassetteSeries category) {
    // The plain constructor does not call populate, so this catalog starts empty and only gains
    // the matches added below.
    TapeCatalog result = new TapeCatalog();
    for (Cassette tapeInfo : this) {
      // Series are compared with ==, by reference, so an entry matches only when it holds the very
      // same series constant that was passed in.
      if (tapeInfo.getSeries() == category) {
        // Each match is added as whatever copy() returns, not as the object stored in this list,
        // so the result is not built from this catalog's own element references.
        result.add(tapeInfo.copy());
      }
    }
    // The result is not the singleton, and getInstance will not return it; callers keep their own
    // reference to it.
    return result;
  }

  /**
   * Rebuilds the whole catalog, and the add order is what next and previous step through and what
   * decides each id. That order is grouped by series but not sorted by year: the Classic90 entry
   * with id 38 is dated 1991 yet follows one dated 1995, and Deluxe opens with a 1988 entry.
   */
  public void populate(Context ctx) {
    // Clearing first makes a repeated call replace the entries instead of appending a second set.
    // Because the id counter below also restarts at 0, positions and ids stay aligned.
    clear();

    // A byte counter: id++ passes the current value and then increments, so the 63 entries receive
    // ids 0 through 62. A byte holds at most 127, so any ids beyond that would wrap to negative
    // values.
    byte id = 0;
    // One reference is reused throughout: each block assigns a fresh Cassette, configures it and
    // adds it. Nothing set on one entry therefore carries over into the next.
    Cassette c = null;

    // 70s series
    CassetteSeries category = CassetteSeries.Vintage70;

    // First entry, id 0. Every block follows the same pattern: the constructor takes the id, a
    // name string, a year, a country string resource, a tape type and the current series, then the
    // setters attach drawables and areas before add.
    c = new Cassette(id++, "C60", 1970, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    // Every entry in populate sets this same spool drawable, while type icons and left reels vary
    // from entry to entry.
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_basf_c60_front_a);
    c.setPreviewImage(R.drawable.cs_basf_c60_preview);
    // android.graphics.Rect takes left, top, right and bottom. Every label area set in populate
    // passes 0 as bottom, so only the first three values differ between entries.
    c.setLabelArea(new Rect(430, 122, 915, 0));
    add(c);
    
    c = new Cassette(id++, "C90 Low Noise", 1971, R.string.country_netherlands, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_philips_c90_front_a);
    c.setPreviewImage(R.drawable.cs_philips_c90_preview);
    c.setLabelArea(new Rect(305, 146, 875, 0));
    add(c);

    c = new Cassette(id++, "C46 Duad", 1973, R.string.country_japan, TapeType.TypeIII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_sony_bhf90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_c46duad_front_a);
    c.setPreviewImage(R.drawable.cs_sony_c46duad_preview);
    c.setLabelArea(new Rect(265, 146, 940, 0));
    add(c);

    c = new Cassette(id++, "C90 Super Quality", 1975, R.string.country_netherlands, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_philips_c90sq_front_a);
    c.setPreviewImage(R.drawable.cs_philips_c90sq_preview);
    c.setLabelArea(new Rect(65, 443, 950, 0));
    add(c);

    c = new Cassette(id++, "Low Noise SP 60", 1975, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_agfa_lns60_front_a);
    c.setPreviewImage(R.drawable.cs_agfa_lns60_preview);
    c.setLabelArea(new Rect(460, 107, 945, 0));
    add(c);

    c = new Cassette(id++, "Super Color 60", 1976, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_agfa_sc60_front_a);
    c.setPreviewImage(R.drawable.cs_agfa_sc60_preview);
    c.setLabelArea(new Rect(306, 141, 950, 0));
    add(c);

    c = new Cassette(id++, "UD-XL II 60", 1977, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_maxell_udxl60_front_a);
    c.setPreviewImage(R.drawable.cs_maxell_udxl60_preview);
    c.setLabelArea(new Rect(200, 105, 780, 0));
    add(c);

    c = new Cassette(id++, "DUAD 90", 1978, R.string.country_japan, TapeType.TypeIII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_sony_bhf90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_duad90_front_a);
    c.setPreviewImage(R.drawable.cs_sony_duad90_preview);
    c.setLabelArea(new Rect(70, 142, 940, 0));
    add(c);

    c = new Cassette(id++, "Ferro Color 90", 1978, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_agfa_fc90_front_a);
    c.setPreviewImage(R.drawable.cs_agfa_fc90_preview);
    c.setLabelArea(new Rect(185, 105, 900, 0));
    add(c);

    c = new Cassette(id++, "Range 6", 1978, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_fuji_range6_front_a);
    c.setPreviewImage(R.drawable.cs_fuji_range6_preview);
    c.setLabelArea(new Rect(210, 156, 710, 0));
    add(c);
    
    c = new Cassette(id++, "D-C90", 1979, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_tdk_dc90_front_a);
    c.setPreviewImage(R.drawable.cs_tdk_dc90_preview);
    c.setLabelArea(new Rect(155, 140, 920, 0));
    add(c);
    
    // Last Vintage70 entry, id 11. The following assignment to category switches the series for
    // every entry created after it.
    c = new Cassette(id++, "XA 90", 1979, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_technics_xa90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_technics_xa90_front_a);
    c.setPreviewImage(R.drawable.cs_technics_xa90_preview);
    c.setLabelArea(new Rect(200, 156, 900, 0));
    add(c);

    // 80s Series
    category = CassetteSeries.Classic80;

    // First Classic80 entry, id 12, since twelve entries come before it. It takes its series from
    // the category value assigned just above.
    c = new Cassette(id++, "K 60", 1980, R.string.country_gdr, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_orwo_k60_front_a);
    c.setPreviewImage(R.drawable.cs_orwo_k60_preview);
    c.setLabelArea(new Rect(164, 160, 910, 0));
    add(c);
    
    c = new Cassette(id++, "CHF 90", 1980, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_sony_bhf90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_chf90_front_a);
    c.setPreviewImage(R.drawable.cs_sony_chf90_preview);
    // In populate, setBackgroundImage and setBackgroundArea always appear together: any entry with
    // a background drawable also sets its area.
    c.setBackgroundImage(R.drawable.cs_sony_chf90_background);
    // Left 509, top 322, right 1009, bottom 644 recurs on many entries. Every background area in
    // populate except the one on entry 38 keeps left at 509 and varies the other values.
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    c.setLabelArea(new Rect(74, 138, 943, 0));
    add(c);

    // Entry id 14 is one of the few entries that set a reel hole, and it is also the first
    // clear-shell entry.
    c = new Cassette(id++, "C-46ME", 1980, R.string.country_japan, TapeType.TypeIV, category);
    c.setTypeIcon(R.drawable.cs_tape_type_iv);
    c.setLeftReel(R.drawable.cs_otto_c46me_reel);
    // Only some entries call setReelHole, with values between 262 and 412 in this method. Entries
    // that skip the call keep whatever value Cassette holds by default.
    c.setReelHole(288);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_otto_c46me_front_a);
    c.setPreviewImage(R.drawable.cs_otto_c46me_preview);
    c.setLabelArea(new Rect(280, 108, 948, 0));
    // Clear-shell is enabled on exactly three entries in populate: ids 14, 29 and 30.
    c.setClearShell(true);
    add(c);
    
    // Entry id 15 sets neither a label area nor a background, so both stay at Cassette's defaults.
    // Several later entries leave them out in the same way.
    c = new Cassette(id++, "Grand Master I", 1980, R.string.country_usa, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_ampex_gm1_front_a);
    c.setPreviewImage(R.drawable.cs_ampex_gm1_preview);
    add(c);

    c = new Cassette(id++, "Ferrochrom III", 1981, R.string.country_germany, TapeType.TypeIII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_basf_ferrochrom3_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_basf_ferrochrom3_font_a);
    c.setPreviewImage(R.drawable.cs_basf_ferrochrom3_preview);
    c.setLabelArea(new Rect(80, 132, 935, 0));
    add(c);
    
    c = new Cassette(id++, "UL 90", 1982, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_maxell_ul90_front_a);
    c.setPreviewImage(R.drawable.cs_maxell_ul90_preview);
    c.setLabelArea(new Rect(182, 115, 830, 0));
    add(c);
    
    c = new Cassette(id++, "BHF 90", 1982, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_sony_bhf90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_bhf90_front_a);
    c.setPreviewImage(R.drawable.cs_sony_bhf90_preview);
    c.setLabelArea(new Rect(74, 138, 943, 0));
    add(c);
    
    c = new Cassette(id++, "C-90CR", 1982, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_fisher_c90cr_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_fisher_c90cr_front_a);
    c.setPreviewImage(R.drawable.cs_fisher_c90cr_preview);
    c.setLabelArea(new Rect(150, 134, 830, 0));
    add(c);
    
    c = new Cassette(id++, "XS I 90", 1982, R.string.country_usa, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_scotch_xs1_front_a);
    c.setPreviewImage(R.drawable.cs_scotch_xs1_preview);
    add(c);
    
    c = new Cassette(id++, "HB II 60", 1982, R.string.country_usa, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_mem_hb2_front_a);
    c.setPreviewImage(R.drawable.cs_mem_hb2_preview);
    c.setLabelArea(new Rect(196, 109, 827, 0));
    add(c);
    
    c = new Cassette(id++, "LH extra I", 1984, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_basf_lhextrai_font_a);
    c.setPreviewImage(R.drawable.cs_basf_lhextrai_preview);
    c.setLabelArea(new Rect(67, 150, 945, 0));
    add(c);
    
    // Entry id 23 sets a reel hole of 265 together with its own background drawable and area.
    c = new Cassette(id++, "What's up? 46", 1985, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_sony_wu46_reel);
    c.setReelHole(265);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_wu46_front_a);
    c.setPreviewImage(R.drawable.cs_sony_wu46_preview);
    c.setBackgroundImage(R.drawable.cs_sony_wu46_background);
    // Entries 23 and 29 share this background area, and entry 29 reuses entry 23's background
    // drawable as well.
    c.setBackgroundArea(new Rect(509, 300, 942, 281));
    c.setLabelArea(new Rect(108, 116, 905, 0));
    add(c);
    
    c = new Cassette(id++, "EF 90", 1986, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_sony_bhf90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_ef90_front_a);
    c.setPreviewImage(R.drawable.cs_sony_ef90_preview);
    c.setBackgroundImage(R.drawable.cs_sony_ef90_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    c.setLabelArea(new Rect(82, 144, 938, 0));
    add(c);
    
    c = new Cassette(id++, "A90", 1986, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_tdk_a90_front_a);
    c.setPreviewImage(R.drawable.cs_tdk_a90_preview);
    c.setLabelArea(new Rect(152, 150, 920, 0));
    add(c);
    
    c = new Cassette(id++, "HD 90", 1986, R.string.country_korea, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_tdk_d90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_goldstar_hd90_front_a);
    c.setPreviewImage(R.drawable.cs_goldstar_hd90_preview);
    c.setLabelArea(new Rect(175, 118, 770, 0));
    add(c);
    
    c = new Cassette(id++, "HF 90", 1987, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_sony_hf90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_hf90_front_a);
    c.setPreviewImage(R.drawable.cs_sony_hf90_preview);
    c.setBackgroundImage(R.drawable.cs_sony_hf90_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    add(c);
    
    c = new Cassette(id++, "MK-60-5", 1987, R.string.country_ussr, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_mk605_front_a);
    c.setPreviewImage(R.drawable.cs_mk605_preview);
    c.setLabelArea(new Rect(220, 431, 798, 0));
    add(c);
    
    c = new Cassette(id++, "HF-X 46", 1988, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_sony_hfx46_reel);
    c.setReelHole(262);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_hfx46_front_a);
    c.setPreviewImage(R.drawable.cs_sony_hfx46_preview);
    // Reuses the background drawable and area of entry 23, so replacing that drawable changes how
    // both entries look.
    c.setBackgroundImage(R.drawable.cs_sony_wu46_background);
    c.setBackgroundArea(new Rect(509, 300, 942, 281));
    c.setLabelArea(new Rect(70, 106, 484, 0));
    c.setClearShell(true);
    add(c);
    
    c = new Cassette(id++, "AD 46", 1989, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_tdk_ad46_reel);
    c.setReelHole(272);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_tdk_ad46_front_a);
    c.setPreviewImage(R.drawable.cs_tdk_ad46_preview);
    c.setClearShell(true);
    add(c);
    
    c = new Cassette(id++, "LNX 90", 1989, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_agfa_lnx90_front_a);
    c.setPreviewImage(R.drawable.cs_agfa_lnx90_preview);
    c.setLabelArea(new Rect(205, 135, 795, 0));
    add(c);

    c = new Cassette(id++, "MK-60-6", 1989, R.string.country_ussr, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_mk606_front_a);
    c.setPreviewImage(R.drawable.cs_mk606_preview);
    c.setLabelArea(new Rect(300, 110, 850, 0));
    add(c);
    
    // 90s Series
    category = CassetteSeries.Classic90;

    // First Classic90 entry, id 33, coming after twelve Vintage70 and twenty-one Classic80
    // entries.
    c = new Cassette(id++, "AS II 100", 1990, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_thats_as100_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_thats_as100_front_a);
    c.setPreviewImage(R.drawable.cs_thats_as100_preview);
    c.setBackgroundImage(R.drawable.cs_thats_as100_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    add(c);
    
    c = new Cassette(id++, "Ferro Extra I", 1991, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_fe90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_basf_fe90_front_a);
    c.setPreviewImage(R.drawable.cs_basf_fe90_preview);
    c.setBackgroundImage(R.drawable.cs_basf_fe90_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    c.setLabelArea(new Rect(116, 440, 580, 0));
    add(c);
    
    c = new Cassette(id++, "UR 60", 1991, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_maxell_xl2_90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_maxell_ur60_front_a);
    c.setPreviewImage(R.drawable.cs_maxell_ur60_preview);
    c.setBackgroundImage(R.drawable.cs_maxell_ur60_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    add(c);
    
    c = new Cassette(id++, "UR 90", 1994, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_maxell_ur90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_maxell_ur90_front_a);
    c.setPreviewImage(R.drawable.cs_maxell_ur90_preview);
    c.setBackgroundImage(R.drawable.cs_maxell_ur90_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    add(c);
    
    c = new Cassette(id++, "D 90", 1995, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_tdk_d90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_tdk_d90_front_a);
    c.setPreviewImage(R.drawable.cs_tdk_d90_preview);
    c.setBackgroundImage(R.drawable.cs_tdk_d90_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    c.setLabelArea(new Rect(176, 426, 950, 0));
    add(c);
    
    // Entry id 38 has the only background area in populate whose left value is not 509.
    c = new Cassette(id++, "HR-XS 90", 1991, R.string.country_germany, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_basf_fe90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_agfa_hrxs90_front_a);
    c.setPreviewImage(R.drawable.cs_agfa_hrxs90_preview);
    c.setBackgroundImage(R.drawable.cs_agfa_hrxs90_background);
    c.setBackgroundArea(new Rect(685, 257, 550, 388));
    add(c);
    
    // Deluxe Series
    category = CassetteSeries.Deluxe;

    // First Deluxe entry, id 39. The Classic90 series before it has six entries, ids 33 to 38.
    c = new Cassette(id++, "Metal Vertex 90", 1988, R.string.country_japan, TapeType.TypeIV, category);
    c.setTypeIcon(R.drawable.cs_tape_type_iv);
    c.setLeftReel(R.drawable.cs_maxell_metal_vertex_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_maxell_metal_vertex_front_a);
    c.setPreviewImage(R.drawable.cs_maxell_metal_vertex_preview);
    c.setLabelArea(new Rect(80, 102, 920, 0));
    add(c);
    
    c = new Cassette(id++, "UX 90", 1990, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_sony_ux90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_ux90_front_a);
    c.setPreviewImage(R.drawable.cs_sony_ux90_preview);
    c.setBackgroundImage(R.drawable.cs_sony_ux90_background);
    c.setBackgroundArea(new Rect(509, 290, 942, 287));
    c.setLabelArea(new Rect(76, 106, 935, 0));
    add(c);
    
    c = new Cassette(id++, "MG-X 100", 1991, R.string.country_japan, TapeType.TypeIV, category);
    c.setTypeIcon(R.drawable.cs_tape_type_iv);
    c.setLeftReel(R.drawable.cs_denon_mgx100_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_denon_mgx100_front_a);
    c.setPreviewImage(R.drawable.cs_denon_mgx100_preview);
    add(c);
    
    c = new Cassette(id++, "ES II 90", 1991, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_sony_esii_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_esii_front_a);
    c.setPreviewImage(R.drawable.cs_sony_esii_preview);
    c.setLabelArea(new Rect(110, 110, 750, 0));
    c.setBackgroundImage(R.drawable.cs_sony_esii_background);
    c.setBackgroundArea(new Rect(509, 290, 671, 248));
    add(c);

    c = new Cassette(id++, "UX-S 60", 1992, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_sony_uxs_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_uxs60_front_a);
    c.setPreviewImage(R.drawable.cs_sony_uxs60_preview);
    c.setBackgroundImage(R.drawable.cs_sony_uxs60_background);
    c.setBackgroundArea(new Rect(509, 290, 600, 481));
    add(c);
    
    c = new Cassette(id++, "Super Metal Master", 1993, R.string.country_japan, TapeType.TypeIV, category);
    c.setTypeIcon(R.drawable.cs_tape_type_iv);
    c.setLeftReel(R.drawable.cs_basf_lh_extra_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_smm90_front_a);
    c.setPreviewImage(R.drawable.cs_sony_smm90_preview);
    add(c);
    
    c = new Cassette(id++, "Reference Maxima TPII", 1993, R.string.country_germany, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_basf_tp2_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_basf_tp2_front_a);
    c.setPreviewImage(R.drawable.cs_basf_tp2_preview);
    c.setBackgroundImage(R.drawable.cs_basf_tp2_background);
    c.setBackgroundArea(new Rect(509, 290, 900, 424));
    add(c);
    
    c = new Cassette(id++, "CR-II/90", 1994, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_denon_cr2_90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_denon_cr2_90_front_a);
    c.setPreviewImage(R.drawable.cs_denon_cr2_90_preview);
    c.setLabelArea(new Rect(158, 88, 780, 0));
    add(c);
    
    c = new Cassette(id++, "SA90", 1994, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_tdk_saxs90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_tdk_sa90_front_a);
    c.setPreviewImage(R.drawable.cs_tdk_sa90_preview);
    c.setBackgroundImage(R.drawable.cs_tdk_sa90_background);
    c.setBackgroundArea(new Rect(509, 286, 908, 80));
    add(c);

    c = new Cassette(id++, "SA60 Black Limited", 1995, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_tdk_sa60_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_tdk_sa60_front_a);
    c.setPreviewImage(R.drawable.cs_tdk_sa60_preview);
    add(c);

    c = new Cassette(id++, "CD 90", 1995, R.string.country_korea, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_skc_cd90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_skc_cd90_front_a);
    c.setPreviewImage(R.drawable.cs_skc_cd90_preview);
    c.setLabelArea(new Rect(155, 450, 818, 0));
    add(c);

    c = new Cassette(id++, "SA-XS 90", 1996, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_tdk_saxs90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_tdk_saxs90_front_a);
    c.setPreviewImage(R.drawable.cs_tdk_saxs90_preview);
    c.setBackgroundImage(R.drawable.cs_tdk_saxs90_background);
    c.setBackgroundArea(new Rect(509, 285, 851, 134));
    add(c);

    c = new Cassette(id++, "UX-Pro 90", 1996, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_sony_uxs_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_uxpro_front_a);
    c.setPreviewImage(R.drawable.cs_sony_uxpro_preview);
    c.setBackgroundImage(R.drawable.cs_sony_uxpro_background);
    c.setBackgroundArea(new Rect(509, 290, 975, 178));
    add(c);
    
    c = new Cassette(id++, "Purestyle X1 54", 1997, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setLeftReel(R.drawable.cs_sony_uxs_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_xi_front_a);
    c.setPreviewImage(R.drawable.cs_sony_xi_preview);
    // Entries 52 and 56 share this background drawable and the same background area.
    c.setBackgroundImage(R.drawable.cs_sony_uxs_background);
    c.setBackgroundArea(new Rect(509, 290, 615, 195));
    add(c);
    
    c = new Cassette(id++, "Chrome Record II", 1997, R.string.country_germany, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_basf_record54_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_basf_record54_front_a);
    c.setPreviewImage(R.drawable.cs_basf_record54_preview);
    c.setBackgroundImage(R.drawable.cs_basf_record54_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    add(c);
    
    c = new Cassette(id++, "Xtune 2 90", 1998, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_denon_mgx100_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_xtune2_front_a);
    c.setPreviewImage(R.drawable.cs_sony_xtune2_preview);
    c.setBackgroundImage(R.drawable.cs_sony_xtune2_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    add(c);
    
    c = new Cassette(id++, "XLII 90", 1998, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_maxell_xl2_90_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_maxell_xl2_90_front_a);
    c.setPreviewImage(R.drawable.cs_maxell_xl2_90_preview);
    c.setBackgroundImage(R.drawable.cs_maxell_xl2_90_background);
    c.setBackgroundArea(new Rect(509, 304, 421, 293));
    add(c);
    
    // Last Deluxe entry, id 56. It sets its label area before the background setters, and the
    // order of the setter calls within a block varies across populate.
    c = new Cassette(id++, "UX-S 90", 2000, R.string.country_japan, TapeType.TypeII, category);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setLeftReel(R.drawable.cs_sony_uxs_reel);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_sony_uxs_front_a);
    c.setPreviewImage(R.drawable.cs_sony_uxs_preview);
    c.setLabelArea(new Rect(120, 456, 880, 0));
    c.setBackgroundImage(R.drawable.cs_sony_uxs_background);
    c.setBackgroundArea(new Rect(509, 290, 615, 195));
    add(c);

    // Reel series
    category = CassetteSeries.Reel;
    
    // Open-reel cassettes use layered reels (mask, labels, shadow)
    c = new Cassette(id++, "Sound/52S", 1984, R.string.country_japan, TapeType.TypeI, category);
    // setOpenReel leads each open-reel block. Entries 57 to 61 call it, and each of them also sets
    // a right reel, a reel mask, both reel labels, a spacing of 444 and a reel shadow.
    c.setOpenReel(true);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_teac_sound52_front_a);
    c.setPreviewImage(R.drawable.cs_teac_sound52s_preview);
    c.setBackgroundImage(R.drawable.cs_teac_sound52_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    c.setLabelArea(new Rect(172, 62, 718, 0));
    c.setReelHole(412);
    // Open-reel entries set the right reel explicitly. Here both sides use the same drawable,
    // while entries 60 and 61 give each side a different one.
    c.setLeftReel(R.drawable.cs_teac_reel_silver);
    c.setRightReel(R.drawable.cs_teac_reel_silver);
    c.setReelMask(R.drawable.cs_teac_reel_mask);
    c.setLeftReelLabel(R.drawable.cs_teac_sound52_reel_label);
    c.setRightReelLabel(R.drawable.cs_teac_sound52_reel_label);
    // The spacing of 444 and the reel hole of 412 are the same on all five open-reel entries.
    c.setReelSpacing(444);
    c.setReelShadow(R.drawable.cs_teac_reel_shadow);
    add(c);
    
    // Entry 58 differs from entry 57 only in name, tape type, type icon, preview, reel drawables
    // and reel labels. Its front, background, areas, hole, mask, spacing and shadow are the same.
    c = new Cassette(id++, "Cobalt/52BL", 1984, R.string.country_japan, TapeType.TypeII, category);
    c.setOpenReel(true);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_teac_sound52_front_a);
    c.setPreviewImage(R.drawable.cs_teac_cobalt52bl_preview);
    c.setBackgroundImage(R.drawable.cs_teac_sound52_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    c.setLabelArea(new Rect(172, 62, 718, 0));
    c.setReelHole(412);
    c.setLeftReel(R.drawable.cs_teac_reel_black);
    c.setRightReel(R.drawable.cs_teac_reel_black);
    c.setReelMask(R.drawable.cs_teac_reel_mask);
    c.setLeftReelLabel(R.drawable.cs_teac_cobalt52_reel_label);
    c.setRightReelLabel(R.drawable.cs_teac_cobalt52_reel_label);
    c.setReelSpacing(444);
    c.setReelShadow(R.drawable.cs_teac_reel_shadow);
    add(c);

    c = new Cassette(id++, "Studio/52G", 1984, R.string.country_japan, TapeType.TypeIV, category);
    c.setOpenReel(true);
    c.setTypeIcon(R.drawable.cs_tape_type_iv);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_teac_sound52_front_a);
    c.setPreviewImage(R.drawable.cs_teac_studio52g_preview);
    c.setBackgroundImage(R.drawable.cs_teac_sound52_background);
    c.setBackgroundArea(new Rect(509, 322, 1009, 644));
    c.setLabelArea(new Rect(172, 62, 718, 0));
    c.setReelHole(412);
    c.setLeftReel(R.drawable.cs_teac_reel_gold);
    c.setRightReel(R.drawable.cs_teac_reel_gold);
    c.setReelMask(R.drawable.cs_teac_reel_mask);
    c.setLeftReelLabel(R.drawable.cs_teac_studio52_reel_label);
    c.setRightReelLabel(R.drawable.cs_teac_studio52_reel_label);
    c.setReelSpacing(444);
    c.setReelShadow(R.drawable.cs_teac_reel_shadow);
    add(c);

    // Entry 60 sets no background image or area and no label area, unlike entries 57 to 59, and it
    // uses a different front image.
    c = new Cassette(id++, "O'Casse NT-50", 1984, R.string.country_japan, TapeType.TypeI, category);
    c.setOpenReel(true);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_teac_ocasse_front_a);
    c.setPreviewImage(R.drawable.cs_teac_ocasse_nt50_preview);
    c.setReelHole(412);
    c.setLeftReel(R.drawable.cs_teac_reel_blue);
    c.setRightReel(R.drawable.cs_teac_reel_pink);
    c.setReelMask(R.drawable.cs_teac_reel_mask);
    c.setLeftReelLabel(R.drawable.cs_teac_ocasse_label_nt50);
    c.setRightReelLabel(R.drawable.cs_teac_ocasse_label_a);
    c.setReelSpacing(444);
    c.setReelShadow(R.drawable.cs_teac_reel_shadow);
    add(c);

    // Entry 61 follows entry 60's layout, with its own reel drawables, left reel label and
    // preview.
    c = new Cassette(id++, "O'Casse CT-50", 1984, R.string.country_japan, TapeType.TypeII, category);
    c.setOpenReel(true);
    c.setTypeIcon(R.drawable.cs_tape_type_ii);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_teac_ocasse_front_a);
    c.setPreviewImage(R.drawable.cs_teac_ocasse_ct50_preview);
    c.setReelHole(412);
    c.setLeftReel(R.drawable.cs_teac_reel_green);
    c.setRightReel(R.drawable.cs_teac_reel_gold);
    c.setReelMask(R.drawable.cs_teac_reel_mask);
    c.setLeftReelLabel(R.drawable.cs_teac_ocasse_label_ct50);
    c.setRightReelLabel(R.drawable.cs_teac_ocasse_label_a);
    c.setReelSpacing(444);
    c.setReelShadow(R.drawable.cs_teac_reel_shadow);
    add(c);

    // Entry 62, the last one, sets separate left and right reels and a reel hole of 364 but does
    // not call setOpenReel. It gets none of the mask, label, spacing or shadow setters used above.
    c = new Cassette(id++, "DC 45 Casino Roulette", 1986, R.string.country_japan, TapeType.TypeI, category);
    c.setTypeIcon(R.drawable.cs_tape_type_i);
    c.setReelHole(364);
    c.setLeftReel(R.drawable.cs_nikko_dc45_reel_l);
    c.setRightReel(R.drawable.cs_nikko_dc45_reel_r);
    c.setSpoolImage(R.drawable.cs_bobine);
    c.setFrontImage(R.drawable.cs_nikko_dc45_front_a);
    c.setPreviewImage(R.drawable.cs_nikko_dc45_preview);
    add(c);
  }

  @Override
  public void dispose() {
    // Empties the shared list in place. The static instance stays non-null, so getInstance
    // afterwards returns this empty list and does not refill it unless populate is called again.
    clear();
  }
}
