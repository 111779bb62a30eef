/*
 * Holds the relative server paths of the LEM endpoints as static strings: a document list, the
 * entry and its detail lists and totals, and a save and delete path for each of the four detail
 * kinds.
 */
package com.seltenex.version.lem.api;

/**
 * API路径常量类，用于管理LEM模块的所有API接口路径
 * 包含基础路径、搜索列表路径以及时间、设备、材料、费用等操作的保存和删除路径
 */
public class LemApiPaths {
    // 基础路径
    public static String findListPath = "/app/lem/findlist";
    /**
     * Each path starts with a slash and shares the /app/lem prefix.
     */
    public static String entryPath = "/app/lem/entry";
    public static String equipmentListPath = "/app/lem/equipmentlist";
    public static String materialListPath = "/app/lem/materiallist";
    public static String expenseListPath = "/app/lem/expenselist";
    public static String totalDetailPath = "/app/lem/totaldetail";

    //时间
    public static String deleteTimePath = "/app/lem/deletetime";
    /**
     * Time, equipment, material and expense each pair a save path with a delete path.
     */
    public static String saveTimePath = "/app/lem/savetime";

    //设备
    public static String deleteEquipmentPath = "/app/lem/deleteequipment";
    public static String saveEquipmentPath = "/app/lem/saveequipment";

    //材料
    public static String deleteMaterialPath = "/app/lem/deletematerial";
    public static String saveMaterialPath = "/app/lem/savematerial";

    //费用
    public static String deleteExpensePath = "/app/lem/deleteexpense";
    public static String saveExpensePath = "/app/lem/saveexpense";
}
