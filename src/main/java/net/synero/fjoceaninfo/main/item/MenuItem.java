package net.synero.fjoceaninfo.main.item;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * 应用菜单的“item”
 */
public class MenuItem {

    /**
     * Plain holder for one menu entry. A new instance has every field null and visible false;
     * MenuItemAdapter uses such instances as blank grid cells.
     */
    private String modelCode;
    private String name;
    private Drawable icon;
    private Class<? extends Activity> activityClass;
    private String appValue;
    private boolean visible;

    public Drawable getIcon(){
        return this.icon;
    }

    public void setIcon(Drawable icon){
        this.icon = icon;
    }

    public void setActivityClass(Class<? extends Activity> aClass){
        this.activityClass = aClass;
    }

    public void setName(String name){
        this.name = name;
    }

    /**
     * Defaults to false, and MenuItemAdapter drops items that are not visible, so grid entries
     * must set this to true.
     */
    public void setVisible(boolean visible){
        this.visible = visible;
    }


    public String getName(){
        return this.name;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public Class<? extends Activity> getActivityClass(){
        return this.activityClass;
    }

    /**
     * MenuSubActivity stores the whole JSON node here, and it is passed on as the APPVALUE extra.
     */
    public void setAppValue(String appValue){
        this.appValue = appValue;
    }

    public String getModelCode(){
        return this.modelCode;
    }

    public String getAppValue(){
        return this.appValue;
    }

    public boolean isVisible(){
        return this.visible;
    }

}
