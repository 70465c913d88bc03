/*
 * Lists three modes, AUTOFOUCEMODEL, POINTFOUCEMODEL and AUTOPOINTFOUCEMODEL, with no attached
 * data.
 */
package com.garvitec.android.camera45.utils.camera.constant;

public enum EFouceMode {
    AUTOFOUCEMODEL, POINTFOUCEMODEL, AUTOPOINTFOUCEMODEL
}
