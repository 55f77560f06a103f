/*
 * Pairs a full-size request with a thumbnail request and keeps a state for each under a lock
 * shared with the caller. It also decides which child may set an image or report status. begin,
 * clear and pause drive both children. The children call back through onRequestSuccess and
 * onRequestFailed and ask the can* methods before acting. setRequests must run before begin,
 * clear, pause or isAnyResourceSet, since these call both children directly. Each of the three
 * can* answers also defers to the parent when one exists.
 */
package request;

import static request.RequestCoordinator.RequestState.CLEARED;
import static request.RequestCoordinator.RequestState.FAILED;
import static request.RequestCoordinator.RequestState.PAUSED;
import static request.RequestCoordinator.RequestState.RUNNING;
import static request.RequestCoordinator.RequestState.SUCCESS;

/**
 * Runs a full request together with a thumbnail request under one lock and reports the state of
 * the full request to the parent coordinator.
 */
public class PairedRequestCoordinator implements RequestCoordinator, Request {
    /**
     * Guards the two states and isStarting. Every public method takes it except setRequests and
     * isEquivalentTo.
     */
    public final Object lock;
    public final RequestCoordinator parent;
    public volatile Request thumbRequest;
    public volatile Request fullRequest;

    public RequestState fullState = CLEARED;
    public RequestState thumbState = CLEARED;
    /**
     * Set only for the duration of begin(), and reset in its finally block even if a child throws.
     */
    public boolean isStarting;

    public PairedRequestCoordinator(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }

    public void setRequests(Request fullRequest, Request thumbRequest) {
        this.fullRequest = fullRequest;
        this.thumbRequest = thumbRequest;
    }

    @Override
    public void begin() {
        synchronized (lock) {
            isStarting = true;
            // Start the thumbnail first unless the full request already succeeded; a clear()
            // during that call stops the full request from starting.
            try {
                // Neither child is begun again while its own state is RUNNING.
                if (fullState != SUCCESS && thumbState != RUNNING) {
                    thumbState = RUNNING;
                    thumbRequest.begin();
                }
                if (isStarting && fullState != RUNNING) {
                    fullState = RUNNING;
                    fullRequest.begin();
                }
            } finally {
                isStarting = false;
            }
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            isStarting = false;
            // States are reset first, so any query that re-enters under the lock during the
            // children's clear() already sees CLEARED.
            fullState = CLEARED;
            thumbState = CLEARED;
            thumbRequest.clear();
            fullRequest.clear();
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // A request whose state reports isComplete() is left as it is; only unfinished
            // requests move to PAUSED.
            if (!thumbState.isComplete()) {
                thumbState = PAUSED;
                thumbRequest.pause();
            }
            if (!fullState.isComplete()) {
                fullState = PAUSED;
                fullRequest.pause();
            }
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            // Running, complete and cleared describe the full request alone. The thumbnail's state
            // never affects these answers.
            return fullState == RUNNING;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return fullState == SUCCESS;
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (lock) {
            return fullState == CLEARED;
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        // Entering this lock again from canNotifyCompleted works, because Java monitors are
        // reentrant.
        synchronized (lock) {
            return thumbRequest.isAnyResourceSet() || fullRequest.isAnyResourceSet();
        }
    }

    @Override
    public boolean isEquivalentTo(Request other) {
        if (!(other instanceof PairedRequestCoordinator)) {
            return false;
        }

        PairedRequestCoordinator that = (PairedRequestCoordinator) other;
        // Equivalent when the full and thumbnail children are pairwise equivalent, where a null
        // child matches only a null child. This check does not take the lock.
        return (fullRequest == null
                ? that.fullRequest == null
                : fullRequest.isEquivalentTo(that.fullRequest))
                && (thumbRequest == null
                ? that.thumbRequest == null
                : thumbRequest.isEquivalentTo(that.thumbRequest));
    }

    @Override
    public boolean canSetImage(Request request) {
        synchronized (lock) {
            // Only the full request may set an image, and not while it is PAUSED; the thumbnail is
            // always refused here.
            return parentCanSetImage()
                    && request.equals(fullRequest)
                    && fullState != PAUSED;
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (lock) {
            // The full request may always report, subject to the parent. The thumbnail may report
            // only until the full request has succeeded.
            return parentCanNotifyStatusChanged()
                    && (request.equals(fullRequest) ||  fullState != SUCCESS);
        }
    }

    @Override
    public boolean canNotifyCompleted(Request request) {
        synchronized (lock) {
            // Completion is reported for the full request alone, and only while neither child has
            // a resource set.
            return parentCanNotifyCompleted() && request.equals(fullRequest) && !isAnyResourceSet();
        }
    }

    @Override
    public void onRequestSuccess(Request request) {
        synchronized (lock) {
            // Any request other than the thumbnail is treated as the full one.
            if (request.equals(thumbRequest)) {
                thumbState = SUCCESS;
                return;
            }

            fullState = SUCCESS;
            if (parent != null) {
                parent.onRequestSuccess(this);
            }

            // The full request has succeeded, so an unfinished thumbnail request is cleared.
            if (!thumbState.isComplete()) {
                thumbRequest.clear();
            }
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized (lock) {
            // Any request other than the full one is treated as the thumbnail. A thumbnail failure
            // is recorded but not passed to the parent.
            if (!request.equals(fullRequest)) {
                thumbState = FAILED;
                return;
            }

            fullState = FAILED;
            if (parent != null) {
                parent.onRequestFailed(this);
            }
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (lock) {
            // Walks up the parent chain; a coordinator without a parent is its own root.
            return parent != null ? parent.getRoot() : this;
        }
    }

    public final boolean parentCanSetImage() {
        // With no parent there is nothing to defer to, so each of these helpers answers true.
        return parent == null || parent.canSetImage(this);
    }

    public final boolean parentCanNotifyStatusChanged() {
        return parent == null || parent.canNotifyStatusChanged(this);
    }

    public final boolean parentCanNotifyCompleted() {
        return parent == null || parent.canNotifyCompleted(this);
    }
}
