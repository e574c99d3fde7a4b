package com.selviro.electricalwiring.utils;

/**
 * 常量
 */
public class Constants {

    /**
     * 企业类型
     */
    public static final String[] TYPEENTERPRISES = {"国有企业", "集体企业", "私营企业", "股份制企业", "有限责任公司", "外商投资企业", "个体工商户"};

    /**
     * 报名滚动条的随机名字
     */
    public static final String[] RANDOMSIGNUP = {"张先生", "王女士", "李先生", "刘女士", "陈先生", "杨先生", "赵女士", "黄先生", "周女士", "吴先生"};
}
