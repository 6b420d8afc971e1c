/*
 * Shows the Compose-based KotlinTestComposeView as the entire content of a plain AppCompat
 * activity.
 */
package com.seldelin.applications;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seldelin.applications.view.KotlinTestComposeView;

public class JavaTestComposeActivity extends AppCompatActivity {
  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(new KotlinTestComposeView(
        this
    ));
  }
}
