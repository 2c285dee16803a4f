/*
 * Names the five input fields of a form as constants.
 */
package com.dorveno.ynybzbiz.activity;

/**
 * 表单字段
 */
public enum FormField
{
    Name,
    BankCard,
    BankName,
    ServiceRegion,
    DetailAddress
}
