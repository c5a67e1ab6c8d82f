/*
 * Holds process-wide state shared by the screens: on/off switches, the selection tables the
 * editors read and write, and constant tables that give each part type its tab label, page
 * function name and grid choices. A stored selection is a position in a type's SHOW list, and the
 * id sent to the page is the entry at the same position in the matching INDEX list. The colour
 * types 1 and 3 have no INDEX list, and their chosen colour text is kept in the colour tables. All
 * fields are plain statics with no locking.
 */
package com.ralvivel.fsffeegyhj;

/**
 * Settings and part data shared by every screen. The part lists follow the editors' type order:
 * 0 hair, 1 hair color, 2 face, 3 skin color, 4 eyebrows, 5 eye, 6 mouth, 7 nose, 8 feature,
 * 9 glass, 10 clothes, 11 hat, 12 like, 13 background, 14 expression, 15 bubble. A ..._PIC_SHOW
 * list holds what a grid shows and the matching ..._PIC_INDEX list the id that the page draws.
 */
public class BasicData {
	/**
	 * EditorActivity plays its save sound only while this is true; getSoundSwitch and
	 * setSoundSwitch convert it to and from 0 and 1.
	 */
	public static boolean isSoundOn = true;
	public static boolean isShakeOn = false;
	/**
	 * EditorActivity shows its tutorial overlay while this is true, then clears it and writes 0
	 * under NeverEnteredEditorActivity in the config preferences.
	 */
	public static boolean isNeverEnterEditorActivity = true;
	public static boolean isNeverEnterEditorActivity2 = true;
	public static boolean isAppNewVersion = false;
	public static boolean isNetConnected = false;
	public static boolean isWXInstalled = false;

	/**
	 * Inner size of every selection table; ALL_PART_STR2, ALL_PART_JSFUN2 and EditorActivity's
	 * PARAM_NAMES each hold this many entries, one per type.
	 */
	public static final int PART_COUNT = 16;

	/** One-person editor's choices: [sex 0 male, 1 female][type]. */
	public static int[][] itemIndexs = new int[2][PART_COUNT];
	/**
	 * Only slots 1 and 3 are ever set, as hex digits without a leading '#'. getParam reads them
	 * through hair (0) and face (2) as index type + 1, and the other slots stay null.
	 */
	public static String[][] itemIndexsColor = new String[2][PART_COUNT];
	/** Two-person editor's choices: [mode 0-2][person 0-1][type]. */
	public static int[][][] itemIndexs2 = new int[3][2][PART_COUNT];
	public static String[][][] itemIndexsColor2 = new String[3][2][PART_COUNT];

	/**
	 * Its length sets how many tabs EditorActivity adds, and it bounds the page and tab indices
	 * that the editor accepts.
	 */
	public static final int[] ALL_PART_STR2 = { R.string.hair,
			R.string.haircolor, R.string.face, R.string.skincolor,
			R.string.eyebrows, R.string.eye, R.string.mouse, R.string.nose,
			R.string.feature, R.string.glass, R.string.clothes, R.string.hat,
			R.string.like, R.string.blackground, R.string.exp, R.string.qipao };
	/**
	 * getJSFunParam calls the named function with the type's id, or with a quoted colour for types
	 * 1 and 3; bubble elements 0 and 1 use other function names instead.
	 */
	public static final int[] ALL_PART_JSFUN2 = { R.string.jsfun_hair,
			R.string.jsfun_haircolor, R.string.jsfun_face,
			R.string.jsfun_skincolor, R.string.jsfun_eyebrows,
			R.string.jsfun_eye, R.string.jsfun_mouse, R.string.jsfun_nose,
			R.string.jsfun_feature, R.string.jsfun_glass,
			R.string.jsfun_clothes, R.string.jsfun_hat, R.string.jsfun_like,
			R.string.jsfun_blackground, R.string.jsfun_exp,
			R.string.jsfun_qipao2 };

	public static final Integer[] HAIR_MAN_PIC_SHOW = { R.drawable.pic_s1_1,
			R.drawable.pic_s1_2, R.drawable.pic_s1_3, R.drawable.pic_s1_4 };
	/**
	 * A stored position maps to the id at the same place, so man's hair position 2 is sent as id
	 * 3.
	 */
	public static final Integer[] HAIR_MAN_PIC_INDEX = { 1, 2, 3, 4 };
	public static final Integer[] HAIR_FEMALE_PIC_SHOW = {
			R.drawable.pic_s1_g_1, R.drawable.pic_s1_g_2,
			R.drawable.pic_s1_g_3, R.drawable.pic_s1_g_4 };
	public static final Integer[] HAIR_FEMALE_PIC_INDEX = { 1, 2, 3, 4 };
	public static final Integer[] HAIRCOLOR_PIC_SHOW2 = { R.color.haircolor_0,
			R.color.haircolor_1, R.color.haircolor_2, R.color.haircolor_3,
			R.color.haircolor_4 };
	public static final Integer[] FACE_PIC_SHOW2 = { R.drawable.pic_s2_20000,
			R.drawable.pic_s2_20001, R.drawable.pic_s2_20002 };
	public static final Integer[] FACE_PIC_INDEX = { 20000, 20001, 20002 };
	public static final Integer[] SKINCOLOR_PIC_SHOW2 = { R.color.skincolor_1,
			R.color.skincolor_2, R.color.skincolor_3, R.color.skincolor_4 };
	public static final Integer[] EYEBROWS_PIC_SHOW2 = { R.drawable.pic_s3_1,
			R.drawable.pic_s3_2, R.drawable.pic_s3_3 };
	public static final Integer[] EYEBROWS_PIC_INDEX = { 1, 2, 3 };
	public static final Integer[] EYE_PIC_SHOW2 = { R.drawable.pic_s4_1,
			R.drawable.pic_s4_2, R.drawable.pic_s4_3, R.drawable.pic_s4_4 };
	public static final Integer[] EYE_PIC_INDEX = { 1, 2, 3, 4 };
	public static final Integer[] MOUTH_PIC_SHOW2 = { R.drawable.pic_s5_1,
			R.drawable.pic_s5_2, R.drawable.pic_s5_3, R.drawable.pic_s5_4 };
	public static final Integer[] MOUTH_PIC_INDEX = { 1, 2, 3, 4 };
	public static final Integer[] NOSE_PIC_SHOW2 = { R.drawable.pic_s14_20000,
			R.drawable.pic_s14_20001, R.drawable.pic_s14_20002 };
	public static final Integer[] NOSE_PIC_INDEX = { 20000, 20001, 20002 };
	public static final Integer[] FEATURE_PIC_SHOW2 = { R.drawable.pic_s6_1,
			R.drawable.pic_s6_2, R.drawable.pic_s6_3 };
	public static final Integer[] FEATURE_PIC_INDEX = { 1, 2, 3 };
	public static final Integer[] GLASS_PIC_SHOW2 = { R.drawable.pic_s7_1,
			R.drawable.pic_s7_2, R.drawable.pic_s7_3 };
	public static final Integer[] GLASS_PIC_INDEX = { 1, 2, 3 };
	public static final Integer[] CLOTHES_MAN_PIC_SHOW2 = {
			R.drawable.pic_s8_1, R.drawable.pic_s8_2, R.drawable.pic_s8_3,
			R.drawable.pic_s8_4 };
	public static final Integer[] CLOTHES_MAN_PIC_INDEX = { 1, 2, 3, 4 };
	public static final Integer[] CLOTHES_FEMALE_PIC_SHOW2 = {
			R.drawable.pic_s8_g_1, R.drawable.pic_s8_g_2,
			R.drawable.pic_s8_g_3, R.drawable.pic_s8_g_4 };
	public static final Integer[] CLOTHES_FEMALE_PIC_INDEX = { 1, 2, 3, 4 };
	public static final Integer[] HAT_PIC_SHOW2 = { R.drawable.pic_s9_1,
			R.drawable.pic_s9_2, R.drawable.pic_s9_3 };
	public static final Integer[] HAT_PIC_INDEX = { 1, 2, 3 };
	public static final Integer[] LIKE_PIC_SHOW2 = { R.drawable.pic_s10_1,
			R.drawable.pic_s10_2, R.drawable.pic_s10_3 };
	public static final Integer[] LIKE_PIC_INDEX = { 1, 2, 3 };
	public static final Integer[] BG_PIC_SHOW2 = { R.drawable.pic_s11_1,
			R.drawable.pic_s11_2, R.drawable.pic_s11_3 };
	public static final Integer[] BG_PIC_INDEX = { 1, 2, 3 };
	public static final Integer[] EXP_PIC_SHOW2 = { R.drawable.pic_s13_1,
			R.drawable.pic_s13_2, R.drawable.pic_s13_3, R.drawable.pic_s13_4 };
	public static final Integer[] EXP_PIC_INDEX = { 1, 2, 3, 4 };
	/** Element 0 is no bubble, element 1 the text bubble, then the bubble styles. */
	public static final Integer[] QIPAO_PIC_SHOW3 = { R.drawable.pic_s12_0,
			R.drawable.pic_s12_1, R.drawable.pic_s12_2, R.drawable.pic_s12_3 };
	/**
	 * EditorActivity sends argument 1 when element 0 or 1 is chosen, and getParam turns a stored
	 * id of 0 into 1 as well.
	 */
	public static final Integer[] QIPAO_PIC_INDEX3 = { 0, 1, 2, 3 };

	/** Before any tap the colours are each list's first: haircolor_0 and skincolor_1. */
	static {
		// Sets the starting colour for both sexes, and for all three modes in the inner loop. This
		// way getParam never sends a null colour before the first colour tap, matching the zero
		// positions of the int tables.
		for (int s = 0; s < 2; s++) {
			itemIndexsColor[s][1] = "2b1b0e";
			itemIndexsColor[s][3] = "ffe0c4";
			for (int m = 0; m < 3; m++) {
				itemIndexsColor2[m][s][1] = "2b1b0e";
				itemIndexsColor2[m][s][3] = "ffe0c4";
			}
		}
	}

	public static int getSoundSwitch() {
		return isSoundOn ? 1 : 0;
	}

	public static void setSoundSwitch(int nSoundOn) {
		// Any value other than 1 turns sound off, so 2 or -1 act like 0.
		isSoundOn = (nSoundOn == 1);
	}

	/**
	 * The same rule holds for shake: only 1 turns it on.
	 */
	public static void setShakeSwitch(int nShakeOn) {
		isShakeOn = (nShakeOn == 1);
	}
}
