/*
 * Serializable carrier of the mobile system code and the application version. Both can be read
 * through named getters and setters or by index, with 0 for mobileSo and 1 for versionAppl.
 * AtendoApplication builds one at startup from a fixed code and the package version code.
 */
package com.garsanor.renfeatendo.bean;

import java.io.Serializable;

public class VersionApplData implements Serializable {

    private String mobileSo;

    private String versionAppl;

    public static final String NAME = "VersionApplData";
    public static final String NAMESPACE = "http://in.aplicacion.bean.wsm.rail.example";
    public static final Class<VersionApplData> TYPE = VersionApplData.class;
    /**
     * Element names listed in the same index order used by getProperty and setProperty.
     */
    private static final String NAME_ELEM0 = "mobileSo";
    private static final String NAME_ELEM1 = "versionAppl";
    private static final long serialVersionUID = -1111800351552640908L;

    public VersionApplData() {
    }

    public VersionApplData(String mobileSo, String versionAppl) {
        this.mobileSo = mobileSo;
        this.versionAppl = versionAppl;
    }

    public String getMobileSo() {
        return mobileSo;
    }

    /**
     * Any index other than 0 or 1 returns null.
     */
    public Object getProperty(int i) {

        switch (i) {
            case 0:
                return mobileSo;
            case 1:
                return versionAppl;
        }
        return null;
    }

    public int getPropertyCount() {
        return 2;
    }

    public String getVersionAppl() {
        return versionAppl;
    }

    public void setMobileSo(String mobileSo) {
        this.mobileSo = mobileSo;
    }

    /**
     * Other indices are ignored; a value that is not a String throws ClassCastException.
     */
    public void setProperty(int i, Object obj) {
        switch (i) {
            case 0:
                this.mobileSo = (String) obj;
                break;
            case 1:
                this.versionAppl = (String) obj;
                break;
        }
    }

    public void setVersionAppl(String versionAppl) {
        this.versionAppl = versionAppl;
    }
}
