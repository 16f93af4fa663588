package com.mivorio.dev623845.app679794;

/**
 * Base of list screens such as DashboardActivity; the screen hooks are MivorioActivity's.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
}
