package jp.co.alridor.smartGBOOK.navi.route;

/**
 * Constants only; the integer codes are compared by value, so changing one alters what it matches.
 */
public class RouteGuideDefines {
    /**
     * Type of the adjacent link
     */
    // Through link
    public static final int LINK_THROUGH = 0;
    // Entering link
    public static final int LINK_ENTER = 1;
    // Leaving link
    public static final int LINK_LEAVE = 2;

    /**
     * Kind of point
     */
    // Reserved
    public static final int POINT_KIND_RESERVED = 0;
    // Start
    public static final int POINT_KIND_START = 1;
    // Goal
    public static final int POINT_KIND_GOAL = 2;
    // Pass
    public static final int POINT_KIND_TRANSIT = 3;
    // Tollbooth
    public static final int POINT_KIND_TOLLGATE = 6;
    // Intersection
    public static final int POINT_KIND_CROSSROAD = 10;
    // Railroad intersection
    public static final int POINT_KIND_RAIL_CROSS = 11;

    // Junction point
    public static final int SECOND_NAME_JUNCTION = 0;
    // Merging point
    public static final int SECOND_NAME_JOIN = 1;
    // Intersection
    public static final int SECOND_NAME_CROSS = 2;

    /**
     * Direction
     */
    // Undefined
    public static final int DIRECTION_INITIALIZE = 0xffff;
    // Straight ahead
    public static final int DIRECTION_STRAIGHT = 0;
    // Diagonal right
    public static final int DIRECTION_DIAGONAL_RIGHT = 1;
    // Diagonal left
    public static final int DIRECTION_DIAGONAL_LEFT = 2;
    // Right
    public static final int DIRECTION_RIGHT = 3;
    // Left turn
    public static final int DIRECTION_LEFT = 4;
    // Behind right
    public static final int DIRECTION_BACK_DIAGONAL_RIGHT = 5;
    // Behind left
    public static final int DIRECTION_BACK_DIAGONAL_LEFT = 6;
    // U-turn
    public static final int DIRECTION_UTURN = 7;
    // Invalid
    public static final int DIRECTION_DISABLE = 8;

    /**
     * Kind of highway facility
     */
    // JCT
    public static final int HIGHWAY_FACILITY_JCT = 1;
    // IC
    public static final int HIGHWAY_FACILITY_IC = 2;
    // JCT, IC
    public static final int HIGHWAY_FACILITY_JCT_IC = 3;
    // SIC
    public static final int HIGHWAY_FACILITY_SIC = 4;
    // PA
    public static final int HIGHWAY_FACILITY_PA = 5;
    // JCT, PA
    public static final int HIGHWAY_FACILITY_JCT_PA = 6;
    // IC, PA
    public static final int HIGHWAY_FACILITY_IC_PA = 7;
    // JCT, IC, PA
    public static final int HIGHWAY_FACILITY_JCT_IC_PA = 8;
    // PA, SIC
    public static final int HIGHWAY_FACILITY_PA_SIC = 9;
    // JCT, PA, SIC
    public static final int HIGHWAY_FACILITY_JCT_PA_SIC = 10;
    // SA
    public static final int HIGHWAY_FACILITY_SA = 11;
    // JCT, SA
    public static final int HIGHWAY_FACILITY_JCT_SA = 12;
    // IC, SA
    public static final int HIGHWAY_FACILITY_IC_SA = 13;
    // JCT, IC, SA
    public static final int HIGHWAY_FACILITY_JCT_IC_SA = 14;
    // SA, SIC
    public static final int HIGHWAY_FACILITY_SA_SIC = 15;
    // JCT, SA, SIC
    public static final int HIGHWAY_FACILITY_JCT_SA_SIC = 16;
    // None
    public static final int HIGHWAY_FACILITY_NONE = 0;


    /*
     * Highway facility type flags
     */
    public static final int FACILITY_FLAG_JCT = 0x01;
    /**
     * Each flag is a separate bit, so flags can be OR-ed, e.g. JCT | SA = 0x11.
     */
    public static final int FACILITY_FLAG_IC = 0x02;
    /**
     * The HIGHWAY_FACILITY_* codes above are enumerated, not bit sets: JCT_PA is 6, while JCT | PA
     * is 0x09.
     */
    public static final int FACILITY_FLAG_SIC = 0x04;
    /**
     * Bit 0x08; never equal to any other flag, so a bit test on a combined value isolates it.
     */
    public static final int FACILITY_FLAG_PA = 0x08;
    /**
     * Highest flag, so every combination of the five fits in 0x1F.
     */
    public static final int FACILITY_FLAG_SA = 0x10;

    /**
     * Guidance screen information
     */
    public static final String ITEM_NAVI_CODE = "ITEM_NAVI_CODE";
    /**
     * Keys of guidance screen items; each value equals its constant name, so no two keys collide.
     */
    public static final String ITEM_DISTANCE = "ITEM_DISTANCE";
    /**
     * The value stored under this key is meant to be one of the SECOND_NAME_* codes.
     */
    public static final String ITEM_SECOND_NAME_TYPE = "ITEM_SECOND_NAME_TYPE";
    public static final String ITEM_ROUTE_NAME = "ITEM_ROUTE_NAME";
    public static final String ITEM_POINT_NAME = "ITEM_POINT_NAME";
    /**
     * The value stored under this key is meant to be one of the POINT_KIND_* codes.
     */
    public static final String ITEM_POINT_KIND = "ITEM_POINT_KIND";
    /**
     * The value stored under this key is meant to be one of the HIGHWAY_FACILITY_* codes.
     */
    public static final String ITEM_HIGHWAY_FACILITY_KIND = "ITEM_HIGHWAY_FACILITY_KIND";
    public static final String ITEM_IS_HIGHWAY_FACILITY = "ITEM_IS_HIGHWAY_FACILITY";
    public static final String ITEM_IS_TOLLWAY = "ITEM_IS_TOLLWAY";

}
