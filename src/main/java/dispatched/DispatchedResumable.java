/*
 * Holds a dispatcher together with the ResumableBase it runs; MediaHelperTest expects
 * resolveDelegate to return one for a base whose context holds a dispatcher.
 */
package dispatched;

import async.Resumable;

import asyncbase.ResumableBase;

import dispatch.Dispatcher;

/** A Resumable that its dispatcher runs. */
public final class DispatchedResumable implements Resumable {
    public final Dispatcher dispatcher;
    public final ResumableBase base;

    public DispatchedResumable(Dispatcher dispatcher, ResumableBase base) {
        this.dispatcher = dispatcher;
        this.base = base;
    }
}
