/*
 * An empty common superclass for the app's view models; it adds nothing to ViewModel.
 */
package com.dorvalia.wmcamera.base;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
