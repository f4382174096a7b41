/*
 * Empty BaseActivity subclass whose initExtras, initWindow and initData hooks all do nothing.
 */
package net.synero.fjoceaninfo.Document;

import android.os.Bundle;

import net.synero.fjoceaninfo.base.BaseActivity;

public class DocDetailActivity extends BaseActivity
{

    @Override
    public void initExtras(Bundle extras)
    {

    }

    @Override
    public void initWindow()
    {

    }

    @Override
    public void initData()
    {

    }
}
