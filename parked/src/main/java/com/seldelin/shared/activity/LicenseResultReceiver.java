// Parked from src/main/java/com/seldelin/shared/activity/LicenseResultReceiver.java: the POLICY_RETRY action, an obfuscated appcompat class.
import androidx.appcompat.widget.p1_2;
                        TaskRunner.post(new p1_2(15, activity));
