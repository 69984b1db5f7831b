/*
 * Bundles the objects a screen needs and hands them out by typed getters. store is either a
 * LinkedHashMap keyed by ExtrasKey, used by the subclasses shown, or an ExtrasHolder passed to the
 * second constructor. Every getter and clear casts store to ExtrasHolder, so they require an
 * instance built with a holder. Some getters pass the field to ExtrasHolder.checkInitialized or
 * checkRegistered before returning it; the others return it unchecked.
 */
package app.extras;

import common.Preconditions;
import images.ImageLoader;
import measurement.ExtrasHolder;
import measurement.ExtrasProvider;
import measurement.LifecycleOwner;
import measurement.SavedStateHandle;
import measurement.ViewModelFactory;
import measurement.ViewModelStore;
import state.SavedStateRegistryOwner;

import android.content.Context;

import java.util.LinkedHashMap;

public abstract class Extras implements ExtrasProvider {
    /**
     * Its runtime type is fixed by the constructor used: a fresh LinkedHashMap or the given
     * ExtrasHolder.
     */
    public final Object store;

    public Extras() {
        this.store = new LinkedHashMap<>();
    }

    public Extras(ExtrasHolder extrasHolder) {
        Preconditions.checkNotNull(extrasHolder);
        this.store = extrasHolder;
    }

    /**
     * EmptyExtras always answers null here, and MutableExtras looks the key up in its map.
     */
    public abstract Object get(ExtrasKey extrasKey);

    @Override
    public Context getContext() {
        // Returned without any check, as are the saved-state registry owner and the image loader.
        return ((ExtrasHolder) this.store).context;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        ViewModelStore viewModelStore = ((ExtrasHolder) this.store).viewModelStore;
        // The view model store and the lifecycle owner go through checkInitialized; the
        // saved-state handle and the factory go through checkRegistered.
        ExtrasHolder.checkInitialized(viewModelStore);
        return viewModelStore;
    }

    @Override
    public SavedStateRegistryOwner getSavedStateRegistryOwner() {
        return ((ExtrasHolder) this.store).savedStateRegistryOwner;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        LifecycleOwner lifecycleOwner = ((ExtrasHolder) this.store).lifecycleOwner;
        ExtrasHolder.checkInitialized(lifecycleOwner);
        return lifecycleOwner;
    }

    public SavedStateHandle getSavedStateHandle() {
        SavedStateHandle savedStateHandle = ((ExtrasHolder) this.store).savedStateHandle;
        ExtrasHolder.checkRegistered(savedStateHandle);
        return savedStateHandle;
    }

    @Override
    public ImageLoader getImageLoader() {
        return ((ExtrasHolder) this.store).imageLoader;
    }

    public ViewModelFactory getViewModelFactory() {
        ViewModelFactory viewModelFactory = ((ExtrasHolder) this.store).viewModelFactory;
        ExtrasHolder.checkRegistered(viewModelFactory);
        return viewModelFactory;
    }

    public void clear() {
        LifecycleOwner lifecycleOwner = ((ExtrasHolder) this.store).lifecycleOwner;
        ExtrasHolder.checkInitialized(lifecycleOwner);
        // clear applies the same checkInitialized step as getLifecycleOwner before delegating to
        // the owner.
        lifecycleOwner.clear();
    }
}
