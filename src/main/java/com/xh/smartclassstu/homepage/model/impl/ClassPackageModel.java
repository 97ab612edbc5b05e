/*
 * Keeps the package presenter handed to its constructor in a public field and adds no other
 * behaviour.
 */
package com.xh.smartclassstu.homepage.model.impl;

import com.xh.smartclassstu.homepage.model.IClassPackageModel;
import com.xh.smartclassstu.homepage.presenter.IClassPackagePresenter;

public class ClassPackageModel implements IClassPackageModel {

    public IClassPackagePresenter classPackagePresenter;

    public ClassPackageModel(IClassPackagePresenter classPackagePresenter) {
        this.classPackagePresenter=classPackagePresenter;
    }
}
