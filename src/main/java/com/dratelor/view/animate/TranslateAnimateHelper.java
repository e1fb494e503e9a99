package com.dratelor.view.animate;

/**
 * Slide (translate) animation helper of the shop pages. The screens only hold a field of this
 * type; no member of it is used.
 */
public class TranslateAnimateHelper {
}
