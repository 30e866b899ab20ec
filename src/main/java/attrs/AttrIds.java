/*
 * Holds shared int arrays as public static constants, with no methods and no logic. Each array
 * lists its values in strictly ascending order, so values from the band near 16.8 million always
 * come before values from the band near 2.13 billion. Several arrays repeat values found in
 * others, but each array is a separate object, so editing one leaves the others unchanged.
 */
package attrs;

/**
 * Final class made only of static fields, so it needs no instance. The fields are final
 * references, but the array elements can still be written, and any write into one is seen by every
 * reader of that field.
 */
public final class AttrIds {
    /**
     * Twenty-nine upper-band values. Five of them reappear in attrSetD and ten in attrSetY, so a
     * change here is not carried over to either.
     */
    public static final int[] attrSetA =
            new int[] {
                2130968656,
                2130968663,
                2130968664,
                2130968935,
                2130968936,
                2130968937,
                2130968938,
                2130968939,
                2130968940,
                2130968982,
                2130969010,
                2130969011,
                2130969049,
                2130969200,
                2130969208,
                2130969215,
                2130969216,
                2130969223,
                2130969244,
                2130969273,
                2130969403,
                2130969552,
                2130969608,
                2130969627,
                2130969628,
                2130969778,
                2130969783,
                2130969945,
                2130969960
            };

    /**
     * Single value that no other array here contains.
     */
    public static final int[] attrSetB =
            new int[] {
                16842931
            };

    /**
     * Single value, 16843071, which no other array here contains.
     */
    public static final int[] attrSetC =
            new int[] {
                16843071
            };

    /**
     * Six values. All but 2130968821 also sit in attrSetA, which has no value between 2130968664
     * and 2130968935.
     */
    public static final int[] attrSetD =
            new int[] {
                2130968656,
                2130968663,
                2130968821,
                2130969200,
                2130969783,
                2130969960
            };

    /**
     * Eight values: one lower-band entry, shared with attrSetUpperB, followed by seven upper-band
     * entries.
     */
    public static final int[] attrSetE =
            new int[] {
                16842994,
                2130968733,
                2130968736,
                2130969391,
                2130969392,
                2130969548,
                2130969710,
                2130969718
            };

    /**
     * One lower-band value followed by three upper-band ones, the last two of which are adjacent.
     */
    public static final int[] attrSetF =
            new int[] {
                16843033,
                2130969744,
                2130969942,
                2130969943
            };

    /**
     * Same shape as attrSetF: one lower-band value, then three upper-band ones. Its lower-band
     * value 16843074 also appears in attrSetW.
     */
    public static final int[] attrSetG =
            new int[] {
                16843074,
                2130969935,
                2130969936,
                2130969937
            };

    /**
     * Seven values, all from the lower band. The first, 16842804, also opens attrSetI and
     * attrSetU, and 16843117 through 16843120 form an unbroken run.
     */
    public static final int[] attrSetH =
            new int[] {
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
            };

    /**
     * Twenty-two values. The run 2130969027–2130969035 skips 2130969031. The entries 2130969176,
     * 2130969186, 2130969834 and 2130969905 are the same four upper-band values held by attrSetX.
     */
    public static final int[] attrSetI =
            new int[] {
                16842804,
                2130968649,
                2130968650,
                2130968651,
                2130968652,
                2130968653,
                2130969027,
                2130969028,
                2130969029,
                2130969030,
                2130969032,
                2130969033,
                2130969034,
                2130969035,
                2130969056,
                2130969137,
                2130969176,
                2130969186,
                2130969305,
                2130969384,
                2130969834,
                2130969905
            };

    /**
     * The largest array here, with 127 values. Two lower-band values come first, then upper-band
     * runs such as 2130968579–2130968591 and 2130968593–2130968611, each broken by a single gap.
     * Its second value, 16842926, also opens attrSetR.
     */
    public static final int[] attrSetJ =
            new int[] {
                16842839,
                16842926,
                2130968579,
                2130968580,
                2130968581,
                2130968582,
                2130968583,
                2130968584,
                2130968585,
                2130968586,
                2130968587,
                2130968588,
                2130968589,
                2130968590,
                2130968591,
                2130968593,
                2130968594,
                2130968595,
                2130968596,
                2130968597,
                2130968598,
                2130968599,
                2130968600,
                2130968601,
                2130968602,
                2130968603,
                2130968604,
                2130968605,
                2130968606,
                2130968607,
                2130968608,
                2130968609,
                2130968610,
                2130968611,
                2130968617,
                2130968621,
                2130968622,
                2130968623,
                2130968624,
                2130968647,
                2130968706,
                2130968725,
                2130968726,
                2130968727,
                2130968728,
                2130968729,
                2130968738,
                2130968739,
                2130968768,
                2130968779,
                2130968838,
                2130968839,
                2130968840,
                2130968844,
                2130968845,
                2130968846,
                2130968847,
                2130968878,
                2130968880,
                2130968903,
                2130968951,
                2130969001,
                2130969006,
                2130969007,
                2130969013,
                2130969018,
                2130969040,
                2130969041,
                2130969045,
                2130969046,
                2130969048,
                2130969215,
                2130969236,
                2130969387,
                2130969388,
                2130969389,
                2130969390,
                2130969393,
                2130969394,
                2130969395,
                2130969396,
                2130969397,
                2130969398,
                2130969399,
                2130969400,
                2130969401,
                2130969583,
                2130969584,
                2130969585,
                2130969607,
                2130969609,
                2130969635,
                2130969637,
                2130969638,
                2130969639,
                2130969664,
                2130969669,
                2130969671,
                2130969672,
                2130969729,
                2130969730,
                2130969796,
                2130969869,
                2130969871,
                2130969872,
                2130969873,
                2130969875,
                2130969876,
                2130969877,
                2130969878,
                2130969893,
                2130969894,
                2130969963,
                2130969964,
                2130969966,
                2130969967,
                2130970017,
                2130970039,
                2130970040,
                2130970041,
                2130970042,
                2130970043,
                2130970044,
                2130970045,
                2130970046,
                2130970047,
                2130970048
            };

    /**
     * Single upper-band value that no other array here contains.
     */
    public static final int[] attrSetK =
            new int[] {
                2130968628
            };

    /**
     * Four values. The lower-band entry is one above attrSetM's, and the three upper-band entries
     * run 2130968765–2130968767 without gaps.
     */
    public static final int[] attrSetL =
            new int[] {
                16843016,
                2130968765,
                2130968766,
                2130968767
            };

    /**
     * Four values. The upper-band entries 2130968730, 2130968740 and 2130968741 do not overlap
     * those of attrSetL.
     */
    public static final int[] attrSetM =
            new int[] {
                16843015,
                2130968730,
                2130968740,
                2130968741
            };

    /**
     * Nine values: five lower-band, with 16843046–16843048 consecutive, then four upper-band.
     * 16842927 is shared with attrSetY and 2130969011 with attrSetA.
     */
    public static final int[] attrSetN =
            new int[] {
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130969011,
                2130969016,
                2130969479,
                2130969704
            };

    /**
     * Two adjacent lower-band values that no other array contains.
     */
    public static final int[] attrSetO =
            new int[] {
                16843436,
                16843437
            };

    /**
     * Six lower-band values, five of which also appear in attrSetQ. attrSetQ lacks 16843232 but
     * has 16843233 to 16843237, so the two arrays are not interchangeable.
     */
    public static final int[] attrSetP =
            new int[] {
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
            };

    /**
     * Twenty-three values: thirteen from the lower band, then ten from the upper. Its 2130968592
     * is the one value missing from attrSetJ's span 2130968579–2130968611.
     */
    public static final int[] attrSetQ =
            new int[] {
                16842754,
                16842766,
                16842960,
                16843014,
                16843156,
                16843230,
                16843231,
                16843233,
                16843234,
                16843235,
                16843236,
                16843237,
                16843375,
                2130968592,
                2130968612,
                2130968614,
                2130968630,
                2130968934,
                2130969231,
                2130969232,
                2130969560,
                2130969702,
                2130969969
            };

    /**
     * Nine values: 16842926, then a run of six from 16843052 to 16843057, then two upper-band
     * ones.
     */
    public static final int[] attrSetR =
            new int[] {
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130969624,
                2130969771
            };

    /**
     * Three values, of which 16843126 is shared with attrSetV.
     */
    public static final int[] attrSetS =
            new int[] {
                16843126,
                16843465,
                2130969572
            };

    /**
     * Two upper-band values that no other array contains.
     */
    public static final int[] attrSetT =
            new int[] {
                2130969574,
                2130969581
            };

    /**
     * Twenty-nine values: seven lower-band, then twenty-two upper-band. 16842804 also opens
     * attrSetH and attrSetI, 16842970 appears in attrSetZ, and 2130968665 appears in
     * attrSetUpperA.
     */
    public static final int[] attrSetU =
            new int[] {
                16842804,
                16842970,
                16843039,
                16843087,
                16843088,
                16843296,
                16843364,
                2130968634,
                2130968635,
                2130968648,
                2130968655,
                2130968665,
                2130968814,
                2130968908,
                2130968993,
                2130969195,
                2130969198,
                2130969207,
                2130969233,
                2130969307,
                2130969632,
                2130969633,
                2130969661,
                2130969662,
                2130969663,
                2130969777,
                2130969787,
                2130970011,
                2130970023
            };

    /**
     * Five values. 16843126 matches attrSetS, and 2130969608 matches attrSetA and attrSetY.
     */
    public static final int[] attrSetV =
            new int[] {
                16842930,
                16843126,
                16843131,
                16843362,
                2130969608
            };

    /**
     * Fourteen values: three lower-band, then eleven upper-band. 16843074 also appears in
     * attrSetG.
     */
    public static final int[] attrSetW =
            new int[] {
                16843044,
                16843045,
                16843074,
                2130969709,
                2130969738,
                2130969792,
                2130969793,
                2130969797,
                2130969927,
                2130969928,
                2130969929,
                2130969974,
                2130969996,
                2130969997
            };

    /**
     * Sixteen values. Twelve are lower-band, with 16842905 skipped between 16842904 and 16842906,
     * followed by the same four upper-band values found in attrSetI.
     */
    public static final int[] attrSetX =
            new int[] {
                16842901,
                16842902,
                16842903,
                16842904,
                16842906,
                16842907,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                16844165,
                2130969176,
                2130969186,
                2130969834,
                2130969905
            };

    /**
     * Thirty values, more than any array except attrSetJ. Ten of its upper-band entries repeat
     * ones in attrSetA, and 16842927 repeats one in attrSetN.
     */
    public static final int[] attrSetY =
            new int[] {
                16842927,
                16843072,
                2130968731,
                2130968822,
                2130968823,
                2130968935,
                2130968936,
                2130968937,
                2130968938,
                2130968939,
                2130968940,
                2130969403,
                2130969405,
                2130969470,
                2130969480,
                2130969549,
                2130969550,
                2130969608,
                2130969778,
                2130969781,
                2130969782,
                2130969945,
                2130969949,
                2130969950,
                2130969951,
                2130969952,
                2130969953,
                2130969954,
                2130969957,
                2130969958
            };

    /**
     * Five values, of which 16842970 is shared with attrSetU.
     */
    public static final int[] attrSetZ =
            new int[] {
                16842752,
                16842970,
                2130969576,
                2130969579,
                2130969915
            };

    /**
     * Three values. 2130968665 is shared with attrSetU, and the two upper-band entries are
     * adjacent.
     */
    public static final int[] attrSetUpperA =
            new int[] {
                16842964,
                2130968665,
                2130968666
            };

    /**
     * Three lower-band values. 16842960 also appears in attrSetP and attrSetQ, and 16842994
     * appears in attrSetE.
     */
    public static final int[] attrSetUpperB =
            new int[] {
                16842960,
                16842994,
                16842995
            };

}
