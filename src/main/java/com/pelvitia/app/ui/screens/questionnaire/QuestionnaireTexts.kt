/*
 * Holds the fixed Indonesian texts of the five-step questionnaire: the step titles, the
 * demographic choice lists, twenty true-or-false knowledge statements, twenty attitude statements
 * with a five-point agreement list, thirteen SDSCA items as title and question pairs, and
 * twenty-six WHOQOL items that each carry their own answer labels. Every value here is a read-only
 * list built when this file's class loads. SdscaQuestionItem and WhoqolQuestionItem index into
 * these lists and add one to get the answer key, so inserting, removing or reordering an entry
 * shifts the number of every entry after it.
 */
package com.pelvitia.app.ui.screens.questionnaire

/**
 * Texts of the questionnaire. Answers are keyed by 1-based position, so the order of each list is
 * the numbering the view model validates and the server scores.
 */
internal val stepTitles = listOf(
    "1. Data Diri", "2. Pengetahuan", "3. Sikap", "4. Perawatan Diri (SDSCA)", "5. Kualitas Hidup (WHOQOL)"
)

/**
 * Brackets run from youngest to oldest, and only the first and last are open-ended, so any
 * whole-number age falls in exactly one of the five; the en dash is part of the shown label.
 */
internal val ageGroupOptions = listOf("< 40 tahun", "40–49 tahun", "50–59 tahun", "60–69 tahun", "≥ 70 tahun")
internal val genderOptions = listOf("Laki-laki", "Perempuan")
/**
 * Ordered from no schooling up to a diploma or degree, so a later position always means more
 * schooling.
 */
internal val educationOptions = listOf("Tidak sekolah", "SD", "SMP", "SMA/SMK", "Diploma/Sarjana")
/**
 * Seven choices with the catch-all "Lainnya" last; appending after it would move the catch-all out
 * of last place.
 */
internal val occupationOptions = listOf(
    "Tidak bekerja", "Ibu rumah tangga", "Petani/Nelayan", "Pedagang/Wiraswasta", "PNS/Pegawai", "Pensiunan", "Lainnya"
)

// Benar/Salah as QuestionnaireRepository's answer key has it: No. 7, 11 and 18 are false, the rest true.
internal val knowledgeQuestions = listOf(
    "Diabetes melitus adalah penyakit menahun yang ditandai kadar gula darah tinggi.",
    "Sering haus, sering buang air kecil dan cepat lapar adalah gejala diabetes.",
    "Kadar gula darah puasa yang normal adalah di bawah 100 mg/dL.",
    "Jalan kaki 30 menit secara teratur membantu menurunkan gula darah.",
    "Penderita diabetes perlu membatasi makanan dan minuman manis.",
    "Obat diabetes tetap diminum sesuai anjuran walaupun badan terasa sehat.",
    "Obat diabetes boleh dihentikan sendiri begitu gula darah sudah normal.",
    "Luka kecil di kaki penderita diabetes bisa menjadi luka yang sulit sembuh.",
    "Kaki perlu diperiksa setiap hari untuk melihat luka, lecet atau kemerahan.",
    "Gemetar, keringat dingin dan pusing bisa menjadi tanda gula darah terlalu rendah.",
    "Nasi putih boleh dimakan sebanyak-banyaknya karena tidak menaikkan gula darah.",
    "Memeriksa gula darah secara teratur menunjukkan apakah diabetes terkendali.",
    "Diabetes yang tidak terkendali dapat merusak mata, ginjal, jantung dan saraf.",
    "Sayur dan makanan berserat membantu mengendalikan gula darah.",
    "Merokok memperbesar risiko komplikasi diabetes.",
    "Berat badan berlebih membuat gula darah lebih sulit dikendalikan.",
    "Saat gula darah rendah, segera minum air manis atau makan permen.",
    "Berjalan tanpa alas kaki aman bagi penderita diabetes.",
    "Stres dapat menaikkan kadar gula darah.",
    "Dukungan keluarga membantu penderita diabetes merawat dirinya."
)

/**
 * Five agreement levels from strongest disagreement to strongest agreement, with the neutral
 * "Ragu-ragu" in the middle at position 3 of 5.
 */
internal val likertOptions = listOf("Sangat tidak setuju", "Tidak setuju", "Ragu-ragu", "Setuju", "Sangat setuju")

/**
 * Twenty statements answered by agreement rather than true or false, each worded positively, so
 * none contains a negation that would flip the meaning of agreeing.
 */
internal val attitudeStatements = listOf(
    "Saya yakin diabetes dapat dikendalikan dengan perawatan diri yang baik.",
    "Minum obat diabetes setiap hari sesuai anjuran itu penting bagi saya.",
    "Saya bersedia mengatur pola makan demi menjaga gula darah.",
    "Olahraga teratur bermanfaat bagi kesehatan saya.",
    "Saya perlu memeriksa gula darah secara rutin.",
    "Memeriksa kaki setiap hari itu penting bagi saya.",
    "Saya mau mengurangi makanan dan minuman manis.",
    "Kontrol rutin ke puskesmas atau dokter itu perlu.",
    "Keluarga dapat membantu saya merawat diabetes.",
    "Saya mampu mengatur jadwal makan dan minum obat.",
    "Saya tidak malu memberi tahu orang lain bahwa saya menderita diabetes.",
    "Saya ingin belajar lebih banyak tentang diabetes.",
    "Saya tetap bisa hidup produktif walaupun menderita diabetes.",
    "Saya bersedia berhenti merokok dan menjauhi asap rokok.",
    "Menjaga berat badan tetap ideal itu penting bagi saya.",
    "Saya segera mencari pertolongan bila muncul tanda gula darah rendah.",
    "Saya perlu memakai alas kaki di dalam maupun di luar rumah.",
    "Nasihat tenaga kesehatan penting untuk saya ikuti.",
    "Saya mau menyesuaikan makanan saat begawe atau acara adat agar gula darah terjaga.",
    "Perawatan diri yang baik dapat mencegah komplikasi diabetes."
)

// Title and question of each self-care activity, answered in days of the last 7.
internal val sdscaItems = listOf(
    "Pola makan sehat" to "Berapa hari Anda mengikuti pola makan sehat?",
    "Rencana makan" to "Rata-rata sebulan terakhir, berapa hari per minggu Anda mengikuti rencana makan Anda?",
    "Buah dan sayur" to "Berapa hari Anda makan lima porsi atau lebih buah dan sayur?",
    "Makanan berlemak" to "Berapa hari Anda makan makanan berlemak, seperti gorengan atau santan kental?",
    "Makanan dan minuman manis" to "Berapa hari Anda makan kue manis atau minum minuman manis?",
    "Aktivitas fisik" to "Berapa hari Anda bergerak aktif paling sedikit 30 menit?",
    "Olahraga" to "Berapa hari Anda berolahraga, seperti senam atau jalan pagi, di luar pekerjaan sehari-hari?",
    "Cek gula darah" to "Berapa hari Anda memeriksa gula darah?",
    "Cek gula darah sesuai anjuran" to "Berapa hari Anda memeriksa gula darah sebanyak yang dianjurkan tenaga kesehatan?",
    "Memeriksa kaki" to "Berapa hari Anda memeriksa kaki Anda?",
    "Memeriksa alas kaki" to "Berapa hari Anda memeriksa bagian dalam sandal atau sepatu sebelum dipakai?",
    "Mengeringkan sela jari kaki" to "Berapa hari Anda mengeringkan sela-sela jari kaki setelah mencuci kaki?",
    "Minum obat diabetes" to "Berapa hari Anda minum obat diabetes sesuai anjuran?"
)

/**
 * Each private scale holds five labels from lowest to highest and is shared by several WHOQOL
 * items below; this one serves items 1 and 15.
 */
private val goodScale = listOf("Sangat buruk", "Buruk", "Biasa-biasa saja", "Baik", "Sangat baik")
/**
 * Serves item 2 and items 16 to 25, the ten satisfaction questions after the travel item.
 */
private val satisfiedScale = listOf("Sangat tidak puas", "Tidak puas", "Biasa-biasa saja", "Puas", "Sangat puas")
/**
 * Serves items 3 to 9, the seven questions of how much, with labels from none at all to extreme.
 */
private val amountScale = listOf("Tidak sama sekali", "Sedikit", "Sedang", "Sangat", "Sangat berlebihan")
/**
 * Serves items 10 to 14: the 2 opening items and 7 amountScale items come first, and 2 + 7 = 9, so
 * its first question is item 10.
 */
private val fullyScale = listOf("Tidak sama sekali", "Sedikit", "Sedang", "Sebagian besar", "Sepenuhnya")
/**
 * Serves only the last item, number 26, since 2 + 7 + 5 + 1 + 10 + 1 = 26; its labels rise with
 * frequency, so a later label means more sad or anxious feelings.
 */
private val oftenScale = listOf("Tidak pernah", "Jarang", "Cukup sering", "Sangat sering", "Selalu")

// The WHOQOL-BREF items of the last four weeks, in their order, each with its answer scale.
internal val whoqolItems =
    listOf(
        WhoqolItem("Bagaimana menurut Anda kualitas hidup Anda?", goodScale),
        WhoqolItem("Seberapa puas Anda dengan kesehatan Anda?", satisfiedScale)
    ) + listOf(
        "Seberapa jauh rasa sakit fisik menghalangi Anda melakukan yang Anda perlukan?",
        "Seberapa besar Anda membutuhkan pengobatan agar dapat menjalani hari-hari?",
        "Seberapa jauh Anda menikmati hidup?",
        "Seberapa jauh Anda merasa hidup Anda berarti?",
        "Seberapa baik Anda dapat berkonsentrasi?",
        "Seberapa aman Anda rasakan dalam kehidupan sehari-hari?",
        "Seberapa sehat lingkungan tempat tinggal Anda?"
    ).map { WhoqolItem(it, amountScale) } + listOf(
        "Apakah Anda punya cukup tenaga untuk kegiatan sehari-hari?",
        "Apakah Anda dapat menerima penampilan tubuh Anda?",
        "Apakah uang Anda cukup untuk memenuhi kebutuhan Anda?",
        "Seberapa mudah Anda mendapat informasi yang Anda perlukan sehari-hari?",
        "Seberapa sering Anda punya kesempatan untuk bersantai atau berekreasi?"
    ).map { WhoqolItem(it, fullyScale) } + listOf(
        WhoqolItem("Seberapa baik Anda dapat bepergian ke tempat lain?", goodScale)
    ) + listOf(
        "Seberapa puas Anda dengan tidur Anda?",
        "Seberapa puas Anda dengan kemampuan melakukan kegiatan sehari-hari?",
        "Seberapa puas Anda dengan kemampuan Anda untuk bekerja?",
        "Seberapa puas Anda dengan diri Anda sendiri?",
        "Seberapa puas Anda dengan hubungan Anda dengan orang lain?",
        "Seberapa puas Anda dengan kehidupan seksual Anda?",
        "Seberapa puas Anda dengan dukungan dari teman dan keluarga?",
        "Seberapa puas Anda dengan kondisi tempat tinggal Anda?",
        "Seberapa puas Anda dengan kemudahan mendapat layanan kesehatan?",
        "Seberapa puas Anda dengan sarana transportasi Anda?"
    ).map { WhoqolItem(it, satisfiedScale) } + listOf(
        WhoqolItem("Seberapa sering Anda merasa sedih, putus asa, cemas atau tertekan?", oftenScale)
    )
