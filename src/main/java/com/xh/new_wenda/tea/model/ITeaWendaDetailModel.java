package com.xh.new_wenda.tea.model;

/**
 * Teacher question detail requests. TeaWendaDetailModel offers them as static methods (revise,
 * delete, recommend, pin, comment) beside those of BaseWendaDetailModel.
 */
public interface ITeaWendaDetailModel {
}
