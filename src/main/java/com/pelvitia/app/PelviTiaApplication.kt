package com.pelvitia.app

import android.app.Application
import androidx.work.Configuration
import com.pelvitia.app.data.local.AppDatabase
import com.pelvitia.app.data.remote.AuthInterceptor
import com.pelvitia.app.data.remote.PelviTiaApiService
import com.pelvitia.app.data.repository.AuthRepository
import com.pelvitia.app.data.repository.ChatRepository
import com.pelvitia.app.data.repository.FamilyRepository
import com.pelvitia.app.data.repository.HealthRepository
import com.pelvitia.app.data.repository.ModuleRepository
import com.pelvitia.app.data.repository.QuestionnaireRepository
import com.pelvitia.app.data.worker.SyncWorker
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Application class for PelviTia.
 * Serves as Dependency Injection container.
 */
class PelviTiaApplication : Application(), Configuration.Provider {

    // WorkManager starts on demand from this configuration: no manifest merger adds its
    // androidx.startup provider.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Each of these is set once in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException. The private setters mean only this class can assign
     * them.
     */
    lateinit var apiService: PelviTiaApiService
        private set

    lateinit var authInterceptor: AuthInterceptor
        private set

    lateinit var authRepository: AuthRepository
        private set

    lateinit var chatRepository: ChatRepository
        private set

    lateinit var database: AppDatabase
        private set

    lateinit var familyRepository: FamilyRepository
        private set

    lateinit var healthRepository: HealthRepository
        private set

    lateinit var moduleRepository: ModuleRepository
        private set

    lateinit var questionnaireRepository: QuestionnaireRepository
        private set

    /**
     * The order matters: database and apiService must exist before the repositories that take
     * them, and periodic sync is scheduled only after every property is set.
     */
    override fun onCreate() {
        super.onCreate()

        // 1. Initialize Room Database
        database = AppDatabase.getDatabase(this)

        // 2. Initialize Authentication Interceptor
        authInterceptor = AuthInterceptor()

        // 3. Initialize Logging
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BODY logs full headers and bodies. The logger is added after authInterceptor, and
            // OkHttp runs interceptors in the order they are added, so it sees the request as
            // authInterceptor left it.
            level = HttpLoggingInterceptor.Level.BODY
            // Keep the auth token out of the logs
            redactHeader("Authorization")
        }

        // 4. Build OkHttp client
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

        // 5. Build Retrofit instance
        val retrofit = Retrofit.Builder()
            // The system property "pelvitia.apiBaseUrl" points the app at another server (the
            // API stand-in in stubs/ on this machine); without it, the production backend.
            .baseUrl(System.getProperty("pelvitia.apiBaseUrl") ?: "https://health-portal.example/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // One service instance, with one client and its 10-second timeouts, is shared by every
        // repository below.
        apiService = retrofit.create(PelviTiaApiService::class.java)

        // 6. Initialize Repositories
        authRepository = AuthRepository(apiService, authInterceptor, this)
        
        // The health repository combines three local DAOs from the same database with the remote
        // API.
        healthRepository = HealthRepository(
            database.glucoseLogDao(),
            database.medicationDao(),
            database.dailyChecklistDao(),
            apiService
        )

        moduleRepository = ModuleRepository(
            database.moduleProgressDao(),
            apiService,
            this
        )

        // These repositories take only the API, so they keep no Room state.
        familyRepository = FamilyRepository(apiService)
        chatRepository = ChatRepository(apiService)
        questionnaireRepository = QuestionnaireRepository(apiService, this)

        // 7. Schedule periodic background synchronization
        SyncWorker.schedulePeriodicSync(this)
    }
}
